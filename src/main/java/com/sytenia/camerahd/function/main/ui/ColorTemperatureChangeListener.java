/*
 * Applies the colour temperature slider to the renderer's white balance. Outside pro mode it also
 * stores the raw slider value in the default shared preferences.
 */
package com.sytenia.camerahd.function.main.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sytenia.camerahd.function.main.ui.module.ColorTemperatureSeekBar;

final class ColorTemperatureChangeListener
  implements ColorTemperatureSeekBar.OnTemperatureChangeListener
{
  final MainCamActivity activity;

  ColorTemperatureChangeListener(MainCamActivity paramMainCamActivity)
  {
    this.activity = paramMainCamActivity;
  }
  
  @Override
  public final void onTemperatureChanged(int paramInt)
  {
    // There are two slopes around 50: below it 0 maps to -0.3, above it 100 maps to +0.6, and 50
    // maps to 0.
    if (paramInt < 50) {
      // For example, 20 gives (20 - 50) * 3 / 500 = -0.18; the float literals keep the fraction
      // from being truncated.
      activity.glRender.setWhiteBalanceValue((paramInt - 50) * 3.0F / 500.0F);
    } else {
      // For example, 80 gives (80 - 50) * 3 / 250 = 0.36.
      activity.glRender.setWhiteBalanceValue((paramInt - 50) * 3.0F / 250.0F);
    }
    // The value is saved only when pro mode is not visible, so pro-mode adjustments are not kept.
    if (!activity.isProModeVisible())
    {
      SharedPreferences.Editor localEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
      // The raw slider value is stored here, not the mapped white balance float.
      localEditor.putInt("preference_color_temperature_value", paramInt);
      localEditor.apply();
    }
  }
}
