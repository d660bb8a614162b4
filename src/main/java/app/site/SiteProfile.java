/*
 * Wraps a JSON object describing a site and exposes its address, contact, social and logo fields
 * as strings, plus checks for whether each one is present. Each getter first looks up a nested
 * section by key, using an empty object when the section is missing or is not an object. It then
 * reads a string field from that section, returning an empty string when the field is absent. The
 * has methods use the same section lookup, so they only report whether the key exists, not whether
 * its value is empty.
 */
package app.site;

import org.json.JSONObject;

public class SiteProfile {

    /**
     * Never null after construction, because the constructor replaces a null argument with an
     * empty object; every accessor can therefore call methods on it without a check.
     */
    private JSONObject info;

    public SiteProfile(JSONObject object) {
        info = object;
        if (info == null){
            info = new JSONObject();
        }
    }

    /**
     * The four section helpers make a fresh empty object on each call when the section is absent
     * and never store it back into info, so a missing section stays missing.
     */
    private JSONObject logoObject(){
        JSONObject logoObj = info.optJSONObject("logo");
        if (logoObj == null) logoObj = new JSONObject();
        return logoObj;
    }private JSONObject socialObject(){
        JSONObject socialObj = info.optJSONObject("social");
        if (socialObj == null) socialObj = new JSONObject();
        return socialObj;
    }private JSONObject addressObject(){
        JSONObject addressObj = info.optJSONObject("address");
        if (addressObj == null) addressObj = new JSONObject();
        return addressObj;
    }private JSONObject contactObject(){
        JSONObject contactObj = info.optJSONObject("contact");
        if (contactObj == null) contactObj = new JSONObject();
        return contactObj;
    }

    public String getLine1() {
        return addressObject().optString("line1", "");
    }

    public String getLine2() {
        return addressObject().optString("line2", "");
    }
    public String getEmail() {
        return contactObject().optString("email", "");
    }
    public String getLandline() {
        return contactObject().optString("landline", "");
    }
    public String getMobile() {
        return contactObject().optString("mobile", "");
    }
    public String getWebsite() {
        return contactObject().optString("website", "");
    }public String getFacebook() {
        return socialObject().optString("facebook", "");
    }
    public String getInstagram() {
        return socialObject().optString("instagram", "");
    }
    public String getTopBanner() {
        return logoObject().optString("top_banner", "");
    }
    public String getTwitter() {
        return socialObject().optString("twitter", "");
    }
    public String getWhatsApp() {
        // The key is "whatsApp" with a capital A, unlike the all-lower-case keys around it;
        // hasWhatsApp uses the same spelling, and a lower-case key would not be found.
        return socialObject().optString("whatsApp", "");
    }
    public String getYoutube() {
        return socialObject().optString("youtube", "");
    }
    


    /**
     * Presence is not content: for {"address":{"line1":""}}, hasLine1 returns true while getLine1
     * returns "".
     */
    public boolean hasLine1() {
        return addressObject().has("line1");
    }

    public boolean hasLine2() {
        return addressObject().has("line2");
    }

    public boolean hasEmail() {
        return contactObject().has("email");
    }

    public boolean hasLandline() {
        return contactObject().has("landline");
    }

    public boolean hasMobile() {
        return contactObject().has("mobile");
    }

    public boolean hasWebsite() {
        return contactObject().has("website");
    }
    public boolean hasFacebook() {
        return socialObject().has("facebook");
    }

    public boolean hasInstagram() {
        return socialObject().has("instagram");
    }

    public boolean hasTopBanner() {
        return logoObject().has("top_banner");
    }

    public boolean hasTwitter() {
        return socialObject().has("twitter");
    }

    public boolean hasWhatsApp() {
        return socialObject().has("whatsApp");
    }

    public boolean hasYoutube() {
        return socialObject().has("youtube");
    }

}
