package com.lanvelor.platform.hahaliverec.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;

import org.greenrobot.eventbus.EventBus;

import tutu.Logger;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class UpgradeDialog extends DialogFragment {
  private static final String TAG = "UpgradeDialog";

  private TextView versionView;
  private TextView sizeView;
  private TextView contentView;
  private TextView upgradeButton;
  private TextView cancelButton;

  public static void show(FragmentManager manager) {
    UpgradeDialog dialog = (UpgradeDialog)manager.findFragmentByTag(TAG);
    if (dialog == null) {
      new UpgradeDialog().show(manager.beginTransaction(), TAG);
      manager.executePendingTransactions();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.upgrade_view, container, false);
    versionView = (TextView)root.findViewById(R.id.version);
    sizeView = (TextView)root.findViewById(R.id.size);
    contentView = (TextView)root.findViewById(R.id.content);
    upgradeButton = (TextView)root.findViewById(R.id.upgrade);
    cancelButton = (TextView)root.findViewById(R.id.cancel);
    return root;
  }

  @NonNull
  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(true);
    Window window = dialog.getWindow();
    window.setBackgroundDrawableResource(R.color.transparent_base);
    return dialog;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    UpgradeModule.UpgradeInfo upgradeInfo = UpgradeModule.getUpgradeInfo();
    if (upgradeInfo == null) {
      Logger.e(TAG, "upgrade info null");
      return;
    }
    String version = getString(R.string.upgrade_version, upgradeInfo.getVersion().toString());
    String size = getString(R.string.upgrade_size, upgradeInfo.getSize());
    // prevent printing null
    if (version == null) version = "";
    if (size == null) size = "";
    Log.v(TAG, "version:" + version + " size:" + size + " patch:" + upgradeInfo.getPatch());
    versionView.setText(version);
    sizeView.setText(size);
    contentView.setText(upgradeInfo.getPatch());

    upgradeButton.setOnClickListener(new UpgradeClickListener(this));
    cancelButton.setOnClickListener(new CancelClickListener(this));
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // a dialog torn down with the fragment's view (the screen rotates) was not dismissed by the user
    if (getView() != null) {
      EventBus.getDefault().post(new UpgradeEvent(false));
    }
  }

  @Override public void dismiss() {
    super.dismiss();
    EventBus.getDefault().post(new UpgradeEvent(false));
  }

  @Override public void onCancel(DialogInterface dialog) {
    Log.v(TAG, "onCancel");
    HGRecApplication.getUpgradeManager().cancelUpgrade();
    super.onCancel(dialog);
  }

  final void dismissForUpgrade() {
    HGRecApplication.getUpgradeManager().setNotificationIcon(R.mipmap.ic_launcher);
    super.dismiss();
    EventBus.getDefault().post(new UpgradeEvent(true));
  }

  public static final class UpgradeEvent {
    private boolean dismissed;

    private UpgradeEvent(boolean dismissed) {
      this.dismissed = dismissed;
    }

    public boolean isDismissed() {
      return dismissed;
    }
  }
}
