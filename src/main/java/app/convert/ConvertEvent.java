/*
 * Holds one conversion record, a click id plus optional referrer and extra text tagged with the
 * a_3 source it came from, and converts that source to and from its name string.
 */
package app.convert;

import com.bytedance.ads.convert.a_2.a_3;

public class ConvertEvent {
    public a_3 source;
    public String clickId;
    public String referrer;
    public String extra;

    public ConvertEvent(String clickId, String referrer, String extra, a_3 source) {
        this.clickId = clickId;
        this.referrer = referrer;
        this.extra = extra;
        this.source = source;
    }

    /**
     * Returns null both for a null name and for a name that a_3.valueOf rejects, so a caller
     * cannot tell the two cases apart.
     */
    public static a_3 parseSource(String sourceName) {
        a_3 source = null;
        if (sourceName != null) {
            try {
                source = a_3.valueOf(sourceName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
        }
        return source;
    }

    public String getSourceName() {
        return source == null ? null : source.name();
    }


}
