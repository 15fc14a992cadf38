/*
 * Kinds of creative content a response can carry.
 */
package com.telnodex.zyagcommonapi;

enum ZYAGCommonApiResourceType {
    HTML,
    Image,
    ImageAndText,
    Text,
    Video
}
