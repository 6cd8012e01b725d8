/*
 * JSON-mapped ad model whose FieldName-annotated fields are filled by JsonMapper from keys such as
 * campaign_id and client_tracker_pattern. The transient listener fields hold run-time callbacks.
 * Parameter lookup checks the ad's own params first and then the format's. The on* methods forward
 * view, track and event callbacks to whichever listener is set, and do nothing when none is.
 */
package io.presage.ads;

import android.view.View;

import io.presage.formats.FormatSpec;
import io.presage.json.JsonMapper;
import io.presage.AdAction;
import io.presage.AdParameter;
import io.presage.Advertiser;

import java.util.List;

import thirdparty.json.mapping.annotations.FieldName;

public class Ad2 {

    @FieldName(name = "id")
    private String id;

    @FieldName(name = "campaign_id")
    private String campaignId;

    @FieldName(name = "advertiser")
    private Advertiser advertiser;

    @FieldName(name = "client_tracker_pattern")
    private String clientTrackerPattern;

    @FieldName(name = "format")
    private FormatSpec format;

    @FieldName(name = "actions")
    private List<AdAction> actions;

    @FieldName(name = "params")
    private List<AdParameter> parameters;

    private transient EventListener eventListener;
    private transient TrackerListener trackerListener;
    private transient ViewListener viewListener;
    private transient ActionListener actionListener;
    private transient TrackListener trackListener;

    /**
     * Starts false in the constructor; being a boxed Boolean, a caller may still set null.
     */
    private Boolean enabled;

    public Ad2() {
        enabled = false;
    }

    /**
     * Builds an instance from a JSON string with the shared JsonMapper singleton.
     */
    public static Ad2 fromJson(String jsonAd2) {
        JsonMapper mapper = JsonMapper.getInstance();
        return mapper.fromJson(jsonAd2, Ad2.class);
    }

    public String getId() {
        return id;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public Advertiser getAdvertiser() {
        return advertiser;
    }

    public String getClientTrackerPattern() {
        return clientTrackerPattern;
    }

    public FormatSpec getFormat() {
        return format;
    }

    public List<AdParameter> getParameters() {
        return parameters;
    }

    /**
     * Returns the first parameter whose name matches, skipping null entries, and null when there
     * are no params or no match. name must not be null, since equals is called on it.
     */
    public AdParameter getParameter(String name) {
        if (parameters != null) {
            for (AdParameter param : parameters) {
                if (param != null && name.equals(param.getName())) {
                    return param;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Ad-level parameters win over format-level ones: with a 'helper' parameter in both, the ad's
     * value is returned. The format is consulted only on a miss and only if it is present.
     */
    public AdParameter findParameter(String name) {
        AdParameter param = getParameter(name);
        return (param != null || format == null) ? param : format.getParameter(name);
    }

    /**
     * Returns the first action whose method matches, or null for a null method, no actions or no
     * match.
     */
    public AdAction getAction(String method) {
        if (actions == null || method == null) {
            return null;
        }

        for (AdAction action : actions) {
            if (method.equals(action.getMethod())) {
                return action;
            }
        }

        return null;
    }

    /**
     * Resolves through findParameter, so format-level values apply as a fallback, then converts
     * with getValue; returns null when no parameter is found.
     */
    public <T> T getParameterValue(String name, Class<T> clz) {
        AdParameter param = findParameter(name);
        return (param == null) ? null : param.getValue(clz);
    }

    public void onViewEvent(View view, String event, int id, String data1, String data2) {
        if (viewListener != null) {
            viewListener.onViewEvent(view, event, id, data1, data2);
        }
    }

    public void onTrack(String url) {
        if (trackListener != null) {
            trackListener.onTrack(url);
        }
    }

    public void onEvent(String name, String value) {
        if (eventListener != null) {
            eventListener.onEvent(name, value);
        }
    }

    public void setTrackerListener(TrackerListener trackerListener) {
        this.trackerListener = trackerListener;
    }

    /**
     * Null until a TrackerListener has been set.
     */
    public String getTrackerValue() {
        return (trackerListener != null ? trackerListener.getValue(): null);
    }

    public void setTrackListener(TrackListener trackListener) {
        this.trackListener = trackListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

}
