/*
 * Holds an ad format's type string and its list of named parameters, which Gson fills from the
 * JSON keys type and params, and looks parameters up by name.
 */
package io.presage.ads;

import com.google.gson.annotations.SerializedName;

import java.util.Iterator;
import java.util.List;

import io.presage.AdParameter;

public abstract class AdDescriptor {
    @SerializedName("type")
    private String type;

    @SerializedName("params")
    private List<AdParameter> parameters;

    public AdDescriptor() {
    }

    public AdDescriptor(String type, List<AdParameter> parameters) {
        this.type = type;
        this.parameters = parameters;
    }

    public String getType() {
        return type;
    }

    /**
     * Scans the list in order and returns the first non-null parameter whose name equals the given
     * one, so a later duplicate name is never reached. Returns null when the list is null or
     * nothing matches; a null name throws once a non-null entry is reached.
     */
    public AdParameter getParameter(String name) {
        if (parameters != null) {
            Iterator<AdParameter> it = parameters.iterator();

            while (it.hasNext()) {
                AdParameter p = it.next();

                if (p != null && name.equals(p.getName())) {
                    return p;
                }
            }
        }

        return null;
    }

    /**
     * Null when no parameter has the name; otherwise conversion to the requested class is left to
     * getValueAs.
     */
    public <T> T getParameterValue(String name, Class<T> c) {
        AdParameter parameter = getParameter(name);
        return parameter == null ? null : parameter.getValueAs(c);
    }

    public List<AdParameter> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return getClass().getName() + ":" + type;
    }
}
