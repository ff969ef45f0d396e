/*
 * Carries the app preferences stored in a backup: flags for hiding values and images, SMS
 * notifications, case-insensitive regex and USSD use, plus language, theme and history size.
 * deserialize fills each field from a map keyed by the same strings as the SerializedName
 * annotations. For any key that is missing, it takes the current value from AppSettings instead.
 * The Parcelable methods read and write nothing.
 */
package com.eldebex.smsparser.parser.entities.backup;

import android.os.Parcel;
import android.os.Parcelable;

import app.export.AppSettings;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Settings extends BaseEntity {

  @Expose
  @SerializedName("HideValues")
  public boolean hideValues;

  @Expose
  @SerializedName("HideImages")
  public boolean hideImages;

  @Expose
  @SerializedName("ShowSmsNotification")
  public boolean showSmsNotification;

  @Expose
  @SerializedName("Language")
  public String language;

  @Expose
  @SerializedName("Theme")
  public String theme;

  @Expose
  @SerializedName("InSensitiveRegex")
  public boolean inSensitiveRegex;

  @Expose
  @SerializedName("HistorySize")
  public int historySize;

  @Expose
  @SerializedName("UseUSSDService")
  public boolean useUSSDService;

  /**
   * Leaves every field at its Java default (false, null or 0) until deserialize or direct
   * assignment fills it.
   */
  public Settings() {
  }

  public Settings(boolean hideValues, boolean hideImages, boolean showSmsNotification, String language, String theme, boolean inSensitiveRegex, int historySize, boolean useUSSDService) {
    this.hideValues = hideValues;
    this.hideImages = hideImages;
    this.showSmsNotification = showSmsNotification;
    this.language = language;
    this.theme = theme;
    this.inSensitiveRegex = inSensitiveRegex;
    this.historySize = historySize;
    this.useUSSDService = useUSSDService;
  }

  private Settings(Parcel in) {
    readFromParcel(in);
  }

  private void readFromParcel(Parcel in) {

  }

  public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
    public Settings createFromParcel(Parcel in) {
      return new Settings(in);
    }

    public Settings[] newArray(int size) {
      return new Settings[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
  }

  @Override
  public HashMap<String, String> deserialize(int version, Map<String, Object> src, boolean fromServer, HashMap<String, String> validationErrors) {

    // The first five keys are cast or converted without a guard. A key that is present but holds
    // null or a value of the wrong type throws out of this method, for example a
    // ClassCastException or a NullPointerException.
    this.hideValues = src.containsKey("HideValues") ? (boolean)src.get("HideValues"): AppSettings.getInstance().isHideValues();
    this.hideImages = src.containsKey("HideImages") ? (boolean)src.get("HideImages"): AppSettings.getInstance().isHideImages();
    this.showSmsNotification = src.containsKey("ShowSmsNotification") ? (boolean)src.get("ShowSmsNotification"): AppSettings.getInstance().isShowSmsNotification();
    this.language = src.containsKey("Language") ? src.get("Language").toString(): AppSettings.getInstance().getLanguage();
    this.theme = src.containsKey("Theme") ? src.get("Theme").toString(): AppSettings.getInstance().getTheme();

    // The last three keys are guarded differently. If the value cannot be cast, or is null and
    // fails unboxing, the exception is swallowed. The field then keeps its previous value and does
    // not fall back to AppSettings.
    if (src.containsKey("InSensitiveRegex")) {
      try {
        this.inSensitiveRegex = (Boolean) src.get("InSensitiveRegex");
      } catch (Exception ignored) {
      }
    }
    else
    {
      this.inSensitiveRegex = AppSettings.getInstance().isInSensitiveRegex();
    }

    if (src.containsKey("HistorySize")) {
      try {
        // Gson parses JSON numbers inside a generic map as Double, so the value is cast to Double
        // and truncated: 50.0 gives 50 and 12.9 gives 12. An Integer value fails the cast and
        // leaves historySize unchanged.
        this.historySize = ((Double) src.get("HistorySize")).intValue();
      } catch (Exception ignored) {
      }
    }
    else
    {
      this.historySize = AppSettings.getInstance().getHistorySize();
    }

    if (src.containsKey("UseUSSDService")) {
      try {
        this.useUSSDService = (Boolean) src.get("UseUSSDService");
      } catch (Exception ignored) {
      }
    }
    else
    {
      this.useUSSDService = AppSettings.getInstance().isUseUSSDService();
    }

    return validationErrors;
  }
}
