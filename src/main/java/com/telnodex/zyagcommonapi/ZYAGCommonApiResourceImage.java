/*
 * Creative that is a single image at a URL.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceImage extends ZYAGCommonApiResource {

    String getImageUrl();
}
