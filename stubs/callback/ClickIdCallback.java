// Stand-in for a type of the ad-conversion SDK code bundled in app/** (not served by any
// registry): the answer of clickid.ClickIdFetcher.
package callback;

public interface ClickIdCallback {
    void onFailure();

    void onSuccess(String fieldName, String clickId);
}
