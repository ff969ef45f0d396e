/*
 * Connects a ParserEditFragment's menu button and a confirm dialog: the button action shows the
 * fragment's popup list, and confirming opens the system accessibility settings screen.
 */
package app.parser.ui2;

import android.content.Intent;

import app.parser.ui3.ButtonActionListener;

import editor.dialogs.ConfirmationCallback;

public final class AccessibilityListener implements ButtonActionListener, ConfirmationCallback {
   public final ParserEditFragment fragment;

   public AccessibilityListener(ParserEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
      Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
      this.fragment.startActivity(intent);
   }

   @Override
   public final void onAction() {
      // Requires onCreateView to have run, since popup is assigned there.
      this.fragment.popup.popupWindow.show();
   }
}
