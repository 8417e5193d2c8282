package com.bratenor.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratenor.TestApp;
import com.bratenor.infra.SingleWeFiApp;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	private Application m_app;

	@Before
	public void setUp() {
		m_app = TestApp.start();
	}

	private WeFiEulaActivity open(Intent intent) {
		return Robolectric.buildActivity(WeFiEulaActivity.class, intent).setup().get();
	}

	private Intent askToAccept() {
		return new Intent(m_app, WeFiEulaActivity.class).putExtra(WeFiEulaActivity.ACCEPT_REQUIRED_EXTRA_KEY, true);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bootOpensTheConsentScreenOnlyWhileNothingIsDecided() {
		new WeFiGuiBroadcastReceiverNoEula().onReceive(m_app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent started = shadowOf(m_app).getNextStartedActivity();
		assertEquals(WeFiEulaActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(WeFiEulaActivity.ACCEPT_REQUIRED_EXTRA_KEY, false));

		SingleWeFiApp.createEulaRejectedFile(m_app, true);
		new WeFiGuiBroadcastReceiverNoEula().onReceive(m_app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(m_app).getNextStartedActivity());
	}

	@Test
	public void acceptOnBothPagesApprovesAndStartsTheApp() {
		WeFiEulaActivity eula = open(askToAccept());
		assertEquals(m_app.getString(R.string.privacyPolicyTitle), title(eula));

		click(eula, R.id.acceptButton);
		assertEquals(m_app.getString(R.string.eulaTitle), title(eula));
		assertFalse(SingleWeFiApp.isEulaAlreadyApproved(m_app));

		click(eula, R.id.acceptButton);
		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(m_app));
		assertTrue(SingleWeFiApp.getInstance() instanceof GuiSingleWefiApp);
		assertTrue(eula.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
	}

	@Test
	public void cancelRejects() {
		WeFiEulaActivity eula = open(askToAccept());
		click(eula, R.id.closeButton);

		assertTrue(SingleWeFiApp.isEulaRejected(m_app));
		assertFalse(SingleWeFiApp.isEulaAlreadyApproved(m_app));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(eula).getResultCode());
	}

	@Test
	public void extendedAgreementNeedsBothBoxes() {
		WeFiEulaActivity eula = open(askToAccept().putExtra(WeFiEulaActivity.SHOW_EXTENDED_EULA_KEY, true));
		click(eula, R.id.acceptButton);
		assertEquals(View.VISIBLE, eula.findViewById(R.id.checkBoxAgreeLayout).getVisibility());

		((CheckBox) eula.findViewById(R.id.agreeLicenseCheckBox)).setChecked(true);
		click(eula, R.id.acceptButton);
		assertEquals(m_app.getString(R.string.confirmEULA), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(SingleWeFiApp.isEulaAlreadyApproved(m_app));

		((CheckBox) eula.findViewById(R.id.agreeLocationCheckBox)).setChecked(true);
		click(eula, R.id.acceptButton);
		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(m_app));
	}

	@Test
	@Config(qualifiers = "appliance")
	public void aHeadlessAcceptWithEveryPermissionFinishes() {
		shadowOf(m_app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		WeFiEulaActivity eula = open(askToAccept());
		click(eula, R.id.acceptButton);
		click(eula, R.id.acceptButton);

		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(m_app));
		assertTrue(eula.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
	}

	@Test
	public void onceApprovedTheScreenIsViewOnly() {
		SingleWeFiApp.createEulaFile(m_app, true);
		WeFiEulaActivity eula = open(askToAccept());
		assertEquals(View.GONE, eula.findViewById(R.id.acceptButton).getVisibility());

		click(eula, R.id.closeButton);
		assertEquals(2, shadowOf(eula).getResultCode());
	}

	@Test
	public void aLinkHandsItsTagToTheSdkClientAfterItsInitReply() {
		SingleWeFiApp.createEulaFile(m_app, true);
		WeFiEulaActivity eula = open(new Intent(Intent.ACTION_VIEW, Uri.parse("qlink://eula?ask=true&tag=store-7")));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("store-7", m_app.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE).getString("installation_tag", null));
		assertTrue(eula.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
	}
}
