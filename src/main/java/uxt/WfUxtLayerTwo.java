package uxt;

import com.bratenor.types.hes.TConnType;

/**
 * A UXT record of a layer-two connection: whether it is up, its last RSSI, the id of its network
 * and the network's properties.
 */
@SuppressWarnings("PackageVisibleField")
public abstract class WfUxtLayerTwo
{
    final TConnType mConnType;
    boolean mIsConnected;
    byte mLastRssi;
    WfUxtNetId mNetId;
    /** Scratch id for comparing another network with mNetId. */
    WfUxtNetId mTempNetId;
    byte mNetProp6;
    byte mNetProp7;
    byte mNetProp8;

    protected WfUxtLayerTwo( TConnType aConnType )
    {
        mConnType = aConnType;
    }

    protected void ConstructId()
    {
        mNetId = new WfUxtNetId();
        mTempNetId = new WfUxtNetId();
    }
}
