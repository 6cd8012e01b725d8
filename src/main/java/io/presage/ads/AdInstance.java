/*
 * Contract for a loaded ad: its id, how it is shown, its format view, and its click and close
 * handling.
 */
package io.presage.ads;

import io.presage.formats.Format;
import io.presage.formats.FormatView;

public interface AdInstance extends Format {

    void load();

    String getAdId();

    void show(String method);

    FormatView getFormatHolder();

    void onClick();

    void onClose();

}
