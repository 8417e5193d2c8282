package com.bratenor.infra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.SdkService;

import java.io.File;
import java.io.IOException;

/**
 * The running app: its context, once init has been called, and the user's consent, kept as
 * marker files in the app's files folder.
 */
public class SingleWeFiApp {
	private static final String EULA_FILE = "eula_approved";
	private static final String EULA_REJECTED_FILE = "eula_rejected";
	private static final String PRIVACY_POLICY_FILE = "privacy_policy_approved";
	private static final String PRIVACY_POLICY_REJECTED_FILE = "privacy_policy_rejected";

	private static SingleWeFiApp s_instance;

	private Context m_app;

	public static void init(Context ctx, SingleWeFiApp instance) {
		instance.m_app = ctx.getApplicationContext();
		s_instance = instance;
	}

	public static SingleWeFiApp getInstance() {
		return s_instance;
	}

	public Context App() {
		return m_app;
	}

	public void startActivity(Intent intent, boolean newTask) {
		if (newTask)
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_app.startActivity(intent);
	}

	public static EnginePrefsItf settingChanger() {
		return EnginePrefs.getInstance();
	}

	public static void startEngineService(boolean foreground, Context ctx, Bundle extras) {
		Intent intent = new Intent(ctx, SdkService.class);
		if (extras != null)
			intent.putExtras(extras);
		if (foreground)
			ctx.startForegroundService(intent);
		else
			ctx.startService(intent);
	}

	private static File marker(Context ctx, String name) {
		return new File(ctx.getFilesDir(), name);
	}

	/**
	 * Creates the marker, or deletes it when create is false.
	 */
	private static void setMarker(Context ctx, String name, boolean create) {
		File file = marker(ctx, name);
		try {
			if (create)
				file.createNewFile();
			else
				file.delete();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot write " + file, e);
		}
	}

	public static boolean isEulaAlreadyApproved(Context ctx) {
		return marker(ctx, EULA_FILE).exists();
	}

	public static boolean isEulaRejected(Context ctx) {
		return marker(ctx, EULA_REJECTED_FILE).exists();
	}

	public static boolean isPrivacyPolicyAlreadyApproved(Context ctx) {
		return marker(ctx, PRIVACY_POLICY_FILE).exists();
	}

	public static boolean isPrivacyPolicyRejected(Context ctx) {
		return marker(ctx, PRIVACY_POLICY_REJECTED_FILE).exists();
	}

	public static void createEulaFile(Context ctx, boolean create) {
		setMarker(ctx, EULA_FILE, create);
	}

	public static void createEulaRejectedFile(Context ctx, boolean create) {
		setMarker(ctx, EULA_REJECTED_FILE, create);
	}

	public static void createPrivacyPolicyRejectedFile(Context ctx, boolean create) {
		setMarker(ctx, PRIVACY_POLICY_REJECTED_FILE, create);
	}
}
