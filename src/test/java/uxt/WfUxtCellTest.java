package uxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import com.bratenor.TestApp;
import com.bratenor.types.WfCell;
import com.bratenor.types.WfCellItf;
import com.bratenor.types.opn.TOpnOperatorType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WfUxtCellTest {
	private Application m_app;
	private ShadowTelephonyManager m_telephony;

	@Before
	public void setUp() {
		m_app = TestApp.start();
		m_telephony = shadowOf((TelephonyManager) m_app.getSystemService(Context.TELEPHONY_SERVICE));
		m_telephony.setSimState(TelephonyManager.SIM_STATE_READY);
	}

	private static CellInfo lteCell(boolean registered, int ci, int rsrp) {
		return CellInfoLteBuilder.newBuilder().setRegistered(registered)
				.setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc("260").setTac(7).setCi(ci).build())
				.setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build()).build();
	}

	private WfCellItf servingCell(CellInfo... cells) {
		m_telephony.setAllCellInfo(Arrays.asList(cells));
		return WfCell.FromPlatform(m_app);
	}

	@Test
	public void theRegisteredCellFillsTheRecordAndTellsItsNetworkFromAnother() {
		m_telephony.setIsNetworkRoaming(true);
		WfUxtCell uxt = WfUxtCell.Create();

		uxt.SetCellData(servingCell(lteCell(false, 2002, -70), lteCell(true, 1001, -95)));

		assertTrue(uxt.mIsConnected);
		assertEquals(-95, uxt.mLastRssi);
		assertEquals(TOpnOperatorType.OPN_ROAMING.FromEnumToInt(), uxt.mNetProp7);
		assertTrue(uxt.IsSameNetwork(servingCell(lteCell(true, 1001, -80))));
		assertFalse(uxt.IsSameNetwork(servingCell(lteCell(true, 2002, -95))));
		assertTrue(uxt.IsSameNetwork(servingCell(lteCell(true, 1001, -95))));
	}

	@Test
	public void withoutASimNoOperatorAndWithoutACellDisconnectedKeepingTheLastNetwork() {
		m_telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		WfUxtCell uxt = WfUxtCell.Create();
		uxt.SetCellData(servingCell(lteCell(true, 1001, -95)));
		assertEquals(TOpnOperatorType.OPN_NONE.FromEnumToInt(), uxt.mNetProp7);

		uxt.SetCellData(servingCell(lteCell(false, 1001, -95)));

		assertFalse(uxt.mIsConnected);
		assertEquals(-95, uxt.mLastRssi);
		assertTrue(uxt.IsSameNetwork(servingCell(lteCell(true, 1001, -60))));
	}
}
