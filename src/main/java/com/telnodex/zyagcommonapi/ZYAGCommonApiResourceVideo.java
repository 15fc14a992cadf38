/*
 * Exposes a video ad's clip, icon, title and description, plus its end-screen image, title, button
 * label and button URL.
 */
package com.telnodex.zyagcommonapi;

interface ZYAGCommonApiResourceVideo extends ZYAGCommonApiResource {

    String getDesc();

    String getTitle();

    String getIconUrl();

    String getVideoUrl();

    String getEndimgUrl();

    String getEndtitle();

    String getEndbuttonUrl();

    String getEndbutton();

}
