/*
 * Base for actions built from response JSON: fromParamDict fills the subclass's fields, and _type
 * records which kind it is.
 */
package com.telnodex.zyagcommonapi;

import org.json.JSONObject;

abstract class ZYAGCommonApiCommonAction implements ZYAGCommonApiAction {

    ZYAGCommonApiActionType _type;

    public abstract void fromParamDict(JSONObject dict);
}
