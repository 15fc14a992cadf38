/*
 * Creative of title, subtitle and body text only.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceText extends ZYAGCommonApiResource {

    String getText();

    String getTitle();

    String getSubTitle();
}
