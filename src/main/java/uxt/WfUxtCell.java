/*
 * Turns a cellular snapshot into a CNT_CELL layer-two record: SetCellData fills inherited
 * connection, signal, network-id and operator fields, and IsSameNetwork tests another snapshot's
 * identity against the stored one. Instances come only from Create, which calls ConstructId after
 * construction.
 */
package uxt;

import com.bratenor.types.WfCellItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;

/////////////////////////////////////////////////////////////
/// CellularURXPackData
/////////////////////////////////////////////////////////////

@SuppressWarnings("PackageVisibleField")
public class WfUxtCell extends WfUxtLayerTwo
{
    private WfCellItf mCellData;

    public static WfUxtCell Create()
    {
        WfUxtCell	uxt = new WfUxtCell();
        uxt.ConstructId();
        return( uxt );
    }

    private WfUxtCell()
    {
        super( TConnType.CNT_CELL );
    }

    public void SetCellData( WfCellItf aCellData )
    {
        mCellData = aCellData;
        // A null argument only clears the connected flag; earlier RSSI, id and properties stay as
        // they were.
        mIsConnected = mCellData != null;
        if( mIsConnected )
        {
            // Narrowing to byte wraps readings outside -128..127.
            mLastRssi = (byte) mCellData.GetRssi_dBm();
            mNetId.SetCellData( mCellData );
            // Only the operator type is reported; the other properties are zeroed
            WfOpnCellItf opnCell = mCellData.GetOpn();
            TOpnOperatorType operatorType = TOpnOperatorType.OPN_NONE;
            if( opnCell != null )
            {
                operatorType = opnCell.GetOperatorType();
            }
            mNetProp6 = 0;
            mNetProp7 = (byte) operatorType.FromEnumToInt();
            mNetProp8 = 0;
        }
    }

    public boolean IsSameNetwork( WfCellItf aCellData )
    {
        // Writes into the scratch id so mNetId keeps the stored identity.
        mTempNetId.SetCellData( aCellData );	// note - no GPS is needed/taken here, just cellular data is needed
        return( mTempNetId.equals( mNetId ) );
    }
}
