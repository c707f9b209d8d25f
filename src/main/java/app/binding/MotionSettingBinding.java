/*
 * Holds a motion-setting screen's views as public final fields: switches, a sensitivity SeekBar, a
 * MotionMaskView, two Groups, row layouts, labels and a button. The constructor only stores its
 * arguments, and getView returns the root ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import app.common.ViewProvider;

import com.drarano.unify.ui.main.setting.motionSetting.MotionMaskView;

public final class MotionSettingBinding implements ViewProvider {
   public final ConstraintLayout rootLayout;
   public final Button button2;
   public final LinearLayout linearLayout12;
   public final LinearLayout linearLayout14;
   public final LinearLayout linearLayout16;
   /**
    * A ConstraintLayout Group applies its own visibility to every view it references, so toggling
    * motion_group_area or motion_mask_view_group shows or hides several views together.
    */
   public final Group motion_group_area;
   /**
    * motion_mask_view is the app's own MotionMaskView type, not a platform widget.
    */
   public final MotionMaskView motion_mask_view;
   public final Group motion_mask_view_group;
   public final SeekBar motion_seek_bar;
   public final Switch motion_switch_enable;
   public final Switch motion_switch_full_screen;
   public final Switch motion_switch_person_enable;
   public final TextView motion_text_area;
   public final TextView motion_text_enable;
   public final TextView motion_text_full_screen;
   public final TextView motion_text_person_enable;
   public final TextView motion_text_sensitive;

   @Override
   public View getView() {
      return rootLayout;
   }
   /**
    * Arguments map by position: areaLayout, sensitiveLayout and fullscreenLayout go to
    * linearLayout12, linearLayout14 and linearLayout16, areaGroup and maskGroup to the two Group
    * fields, sensitiveSeek to motion_seek_bar and sensitiveText to motion_text_sensitive.
    */
   public MotionSettingBinding(ConstraintLayout rootLayout, Button actionButton, LinearLayout areaLayout, LinearLayout sensitiveLayout, LinearLayout fullscreenLayout, Group areaGroup, MotionMaskView maskView, Group maskGroup, SeekBar sensitiveSeek, Switch enableSwitch, Switch personSwitch, Switch fullscreenSwitch, TextView areaText, TextView enableText, TextView personText, TextView fullscreenText, TextView sensitiveText) {
      this.rootLayout = rootLayout;
      this.button2 = actionButton;
      this.linearLayout12 = areaLayout;
      this.linearLayout14 = sensitiveLayout;
      this.linearLayout16 = fullscreenLayout;
      this.motion_group_area = areaGroup;
      this.motion_mask_view = maskView;
      this.motion_mask_view_group = maskGroup;
      this.motion_seek_bar = sensitiveSeek;
      this.motion_switch_enable = enableSwitch;
      this.motion_switch_full_screen = personSwitch;
      this.motion_switch_person_enable = fullscreenSwitch;
      this.motion_text_area = areaText;
      this.motion_text_enable = enableText;
      this.motion_text_full_screen = personText;
      this.motion_text_person_enable = fullscreenText;
      this.motion_text_sensitive = sensitiveText;
   }
}
