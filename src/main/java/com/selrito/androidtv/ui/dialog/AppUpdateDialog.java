/*
 * Runs an in-app update: bindData receives an AppUpdateInfo, shows its version and asks for
 * external storage read and write permissions. If every permission is granted, showUpdate runs. If
 * any is denied, a toast appears and the dialog closes. A forced update hides the buttons and
 * downloads at once. An optional update shows confirm and cancel, and confirm starts the same
 * download. downloadApk picks an .apk name in StorageUtil's download directory and hands it to
 * DownloadUtil, whose callbacks update the size text and progress bar, then install the file or
 * report the error and dismiss.
 */
package com.selrito.androidtv.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.common.Logger;
import app.common.ToastHelper;
import app.util.AppUtils;

import com.selrito.androidtv.ui.dialog.base.BaseDialog;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import util.FileHelper;
import storage.StorageUtil;

import app.permission.PermissionHelper;

import java.io.File;
import java.util.List;

import update.AppUpdateInfo;

import network.DownloadCallback;
import network.DownloadUtil;

import kotlin.text.StringsKt;

public final class AppUpdateDialog extends BaseDialog {
   /**
    * Companion has only a private constructor and no members. This shared instance is the only
    * one.
    */
   public static final AppUpdateDialog.Companion companion = new AppUpdateDialog.Companion();
   public ProgressBar progressBar;
   public TextView versionText;
   public TextView sizeText;
   public TextView downloadText;
   /**
    * Reassigned on every downloadApk call. It is the target file that DownloadUtil writes to.
    */
   public File apkFile;
   public LinearLayoutCompat progressGroup;
   public LinearLayoutCompat btnGroup;
   public ImageView confirmBtn;
   public ImageView cancelBtn;

   @Override
   public int getLayoutId() {
      return R.layout.dialog_update;
   }

   @Override
   public void initViews() {
      View root = this.getView();
      ProgressBar bar;
      if (root != null) {
         bar = (ProgressBar)root.findViewById(R.id.update_progress);
      } else {
         bar = null;
      }

      // Unlike AgreementDialog, a missing view here leaves the field null instead of throwing.
      // Every later use of these fields checks for null first.
      this.progressBar = bar;
      root = this.getView();
      TextView text;
      if (root != null) {
         text = (TextView)root.findViewById(R.id.update_version);
      } else {
         text = null;
      }

      this.versionText = text;
      root = this.getView();
      if (root != null) {
         text = (TextView)root.findViewById(R.id.update_size);
      } else {
         text = null;
      }

      this.sizeText = text;
      root = this.getView();
      if (root != null) {
         text = (TextView)root.findViewById(R.id.update_download_text);
      } else {
         text = null;
      }

      this.downloadText = text;
      root = this.getView();
      LinearLayoutCompat group;
      if (root != null) {
         group = (LinearLayoutCompat)root.findViewById(R.id.update_progress_group);
      } else {
         group = null;
      }

      this.progressGroup = group;
      root = this.getView();
      if (root != null) {
         group = (LinearLayoutCompat)root.findViewById(R.id.update_btn_group);
      } else {
         group = null;
      }

      this.btnGroup = group;
      root = this.getView();
      ImageView button;
      if (root != null) {
         button = (ImageView)root.findViewById(R.id.update_btn_confirm);
      } else {
         button = null;
      }

      this.confirmBtn = button;
      root = this.getView();
      if (root != null) {
         button = (ImageView)root.findViewById(R.id.update_btn_cancel);
      } else {
         button = null;
      }

      this.cancelBtn = button;
      // Here the confirm button gets only its focus listener. Its click listener is attached in
      // showUpdate, and only for optional updates.
      button = this.confirmBtn;
      if (button != null) {
         button.setOnFocusChangeListener((v, hasFocus) -> onConfirmFocusChange(this, v, hasFocus));
      }

      ImageView cancel = this.cancelBtn;
      if (cancel != null) {
         cancel.setOnFocusChangeListener((v, hasFocus) -> onCancelFocusChange(this, v, hasFocus));
      }

      cancel = this.cancelBtn;
      if (cancel != null) {
         cancel.setOnClickListener(v -> onCancelClick(this, v));
      }

      cancel = this.cancelBtn;
      if (cancel != null) {
         ExtensionUtilKt.setTouchClickListener(cancel);
      }

      // The progress group starts hidden. showUpdate or downloadApk shows it once a download
      // begins.
      LinearLayoutCompat progress = this.progressGroup;
      if (progress != null) {
         ExtensionUtilKt.gone(progress);
      }
   }

   /**
    * Swaps the _s drawable in on focus and the _n drawable when focus leaves. When there is no
    * confirm button, it returns before touching any image.
    */
   public static final void onConfirmFocusChange(AppUpdateDialog dialog, View v, boolean hasFocus) {
      ImageView button = dialog.confirmBtn;
      int updateId;
      if (hasFocus) {
         if (button == null) {
            return;
         }

         updateId = R.drawable.btn_update_s;
      } else {
         if (button == null) {
            return;
         }

         updateId = R.drawable.btn_update_n;
      }

      button.setImageResource(updateId);
   }

   public static final void onCancelFocusChange(AppUpdateDialog dialog, View v, boolean hasFocus) {
      ImageView button = dialog.cancelBtn;
      int updateId;
      if (hasFocus) {
         if (button == null) {
            return;
         }

         updateId = R.drawable.btn_cancel_s;
      } else {
         if (button == null) {
            return;
         }

         updateId = R.drawable.btn_cancel_n;
      }

      button.setImageResource(updateId);
   }

   public static final void onCancelClick(AppUpdateDialog dialog, View v) {
      // dismissAllowingStateLoss also dismisses after the host has saved its state, where plain
      // dismiss would throw.
      dialog.dismissAllowingStateLoss();
   }

   @Override
   public void bindData(Object data) {
      // Any other data type is ignored. The dialog then stays open with empty texts and no
      // permission request.
      if (data instanceof AppUpdateInfo) {
         // The version title resource is joined directly to getAppVersion(), with no separator
         // added.
         String version = this.getString(R.string.app_version_title) + ((AppUpdateInfo) data).getAppVersion();
         TextView text = this.versionText;
         if (text != null) {
            text.setText(version);
         }

         // The callback gets the original data object, which onPermissionResult casts back to
         // AppUpdateInfo. The update is shown only after the permission result arrives.
         PermissionHelper.fromFragment(this).buildRequestFor("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request((allGranted, granted, denied) -> onPermissionResult(this, data, allGranted, granted, denied));
      }

   }

   public final void showUpdate(AppUpdateInfo data) {
      // For a forced update no choice is offered. The buttons are never shown, and the download
      // starts as soon as permission is granted.
      if (data.getIsForce()) {
         LinearLayoutCompat progress = this.progressGroup;
         if (progress != null) {
            ExtensionUtilKt.show(progress);
         }

         LinearLayoutCompat buttons = this.btnGroup;
         if (buttons != null) {
            ExtensionUtilKt.gone(buttons);
         }

         this.downloadApk(data.getAppUrl());
      } else {
         LinearLayoutCompat progress = this.progressGroup;
         if (progress != null) {
            ExtensionUtilKt.gone(progress);
         }

         LinearLayoutCompat buttons = this.btnGroup;
         if (buttons != null) {
            ExtensionUtilKt.show(buttons);
         }

         ImageView button = this.confirmBtn;
         if (button != null) {
            // The listener captures this AppUpdateInfo, so confirm downloads from the URL the
            // dialog was bound with.
            button.setOnClickListener(v -> onConfirmClick(this, data, v));
         }

         button = this.confirmBtn;
         if (button != null) {
            ExtensionUtilKt.setTouchClickListener(button);
         }
      }

   }

   public static final void onConfirmClick(AppUpdateDialog dialog, AppUpdateInfo data, View v) {
      dialog.downloadApk(data.getAppUrl());
   }

   public static final void onPermissionResult(AppUpdateDialog dialog, Object data, boolean allGranted, List granted, List denied) {
      // allGranted alone decides. Even when some permissions were granted, a single denial
      // produces the toast and closes the dialog.
      if (allGranted) {
         dialog.showUpdate((AppUpdateInfo)data);
      } else {
         AppUtils.instance.showToastFromRes(R.string.no_permission_download);
         dialog.dismissAllowingStateLoss();
      }

   }

   public final void downloadApk(String url) {
      // Optional updates reach this method through confirm, so the buttons are swapped for the
      // progress group here. This keeps confirm out of view while the download runs.
      LinearLayoutCompat progress = this.progressGroup;
      if (progress != null) {
         ExtensionUtilKt.show(progress);
      }

      LinearLayoutCompat buttons = this.btnGroup;
      if (buttons != null) {
         ExtensionUtilKt.gone(buttons);
      }

      String fileName = FileHelper.getFileName(url);
      // Example: a name of " app " is trimmed to "app" and becomes "app.apk". The suffix test is
      // case-sensitive (ignoreCase false), so "Update.APK" becomes "Update.APK.apk".
      fileName = StringsKt.trim(fileName).toString();
      String apkName = fileName;
      if (!StringsKt.endsWith(fileName, ".apk", false)) {
         apkName = fileName + ".apk";
      }

      // Path example: downloadDir() plus "/" plus "app.apk" gives "<downloadDir>/app.apk".
      this.apkFile = new File(StorageUtil.downloadDir() + "/" + apkName);
      Logger.debugWithTag("AppUpdateDialog", url);
      Logger.debugWithTag("AppUpdateDialog", this.apkFile.getPath());
      // A file already present under this name is removed so that the update is downloaded again
      if (FileHelper.exists(this.apkFile)) {
         this.apkFile.delete();
      }

      DownloadUtil.INSTANCE.download(url, this.apkFile, new DownloadCallback() {
         @Override
         public void onStart(long totalSize) {
            Logger.debugWithTag("AppUpdateDialog", "Download onStart " + totalSize);
            // The size title resource is joined to AppUtils' formatted form of the totalSize that
            // onStart received.
            String sizeTitle = AppUpdateDialog.this.getString(R.string.app_size_title) + AppUtils.instance.formatFileSize(totalSize);
            TextView text = AppUpdateDialog.this.sizeText;
            if (text != null) {
               // the download calls back on its IO thread: the text is set on the view's (main) thread
               text.post(() -> text.setText(sizeTitle));
            }
         }

         @Override
         public void onError(String error) {
            // The error text from DownloadUtil is shown as given. Then the dialog closes, so the
            // user must open a new dialog to retry.
            ToastHelper.instance.show(AppUpdateDialog.this.requireContext(), error);
            AppUpdateDialog.this.dismissAllowingStateLoss();
            Logger.debugWithTag("AppUpdateDialog", "Download onError " + error);
         }

         @Override
         public void onProgress(int progress) {
            // The value goes straight to the progress bar, which keeps it within the bar's own min
            // and max.
            AppUpdateDialog.this.updateProgress(progress);
         }

         @Override
         public void onFinish(File file) {
            // Installation is started with the file that DownloadUtil hands back, and only then is
            // the dialog dismissed.
            com.blankj.utilcode.util.AppUtils.installApp(file);
            Logger.debugWithTag("AppUpdateDialog", "Download onFinish " + file.getPath());
            AppUpdateDialog.this.dismissAllowingStateLoss();
         }
      });
   }

   public final void updateProgress(int progress) {
      ProgressBar bar = this.progressBar;
      if (bar != null) {
         bar.setProgress(progress);
      }

   }

   public static final class Companion {
      private Companion() {
      }
   }
}
