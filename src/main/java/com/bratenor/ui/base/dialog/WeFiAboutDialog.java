/*
 * Builds a plain-text about message and sets it as the alert dialog's body. The lines, joined with
 * CRLF, are: app version, engine version, device id, active AP id, optional subscriber id, policy
 * id, package, a mode label and the monitor mode. The constructor stores the context, state and
 * package into fields first, then reads them once to build the text; a null state gives blank or
 * zero values instead of failing.
 */
package com.bratenor.ui.base.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.util.infra.ers.ErrorReportsMngr;
import com.wefiuilibs.R;

public class WeFiAboutDialog extends WeFiAlertDialog {
	/**
	 * Set only in the constructor and read only by setAboutDialogMessage.
	 */
	private Context m_context;
	private WeFiExtendedState m_state;
	private String m_pkg;
	
	
	/** Builds the about dialog and fills in its content.
	 */
	public WeFiAboutDialog(Context context, final WeFiExtendedState state, String pkg) {
		super(context);
		// Any Throwable while building is reported and swallowed, so the dialog can still be shown
		// with a title but a partial or missing message.
		try {
			m_context = context;
			m_state = state;
			m_pkg = pkg;
			setTitle(R.string.aboutMenuStr);
			setCanceledOnTouchOutside(false);
			// Must run after the three fields are assigned, since it reads all of them.
			setAboutDialogMessage();
		} catch (Throwable r) {
			ErrorReportsMngr.errorReport(r);
		}
	}
	
	
	/**
	 * creates about dialog content
	 */
	private void setAboutDialogMessage() {
		StringBuilder sb = new StringBuilder();
		sb.append(m_context.getString(R.string.aboutSoftwareVersion));
			sb.append(WeFiVersionManager.getAppVersionName());
		sb.append("\r\n");
		sb.append(m_context.getString(R.string.aboutEngineVersion));
		
		// If no setting changer exists, the engine version label is still printed with an empty
		// value.
		if(SingleWeFiApp.settingChanger() != null){
			sb.append(SingleWeFiApp.settingChanger().getWefiVersion());
		}
		sb.append("\r\n");
		
		sb.append(m_context.getString(R.string.aboutCNC));
		if (m_state!= null) {
			sb.append(m_state.getWeFiDeviceId());
		}
		sb.append("\r\n");
		
		sb.append(m_context.getString(R.string.aboutCNR));
		// Without a state or an active AP, this line shows "0" rather than an empty value.
		if (m_state!= null && m_state.getActiveAP() != null) {
			sb.append(m_state.getActiveAP().getWeFiApId());
		}else{
		    sb.append("0");
		}
		sb.append("\r\n");

		// The whole subscriber line, label included, is left out when the id is null or empty.
		if(m_state != null && !TextUtils.isEmpty(m_state.getSubscriberId())) {
		    sb.append(m_context.getString(R.string.aboutSubscriberId));
		    if (m_state != null) {
		        sb.append(m_state.getSubscriberId());
		    }
		    sb.append("\r\n");
		}

		sb.append(m_context.getString(R.string.aboutPID));
		if (m_state!= null) {
			sb.append(m_state.getPolicyId());
		}else{
		    sb.append(0);
		}
		sb.append("\r\n");
		// The package name is put into the string resource as a format argument, not appended
		// after it.
		sb.append(m_context.getString(R.string.aboutPkg, m_pkg));

		sb.append("\r\n");
		sb.append(getDevModeString());

		sb.append("\r\n");
		sb.append(SingleServiceContext.settingChanger().monitorMode());

		setMessage(sb.toString());
	}

	
	/**
	 * get string indicating if application is in developer mode or not.
	 */
	private String getDevModeString(){
		// Always returns the production label, whatever the app's state.
		return m_context.getString(R.string.aboutProd);
	}
}
