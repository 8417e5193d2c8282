package uxt;

import com.bratenor.types.WfCellItf;

import java.util.Objects;

/**
 * The id of a cellular network: the cell's MCC, MNC, area code and cell id.
 */
class WfUxtNetId
{
    private int mMcc;
    private int mMnc;
    private int mAreaCode;
    private int mCellId;

    void SetCellData( WfCellItf aCellData )
    {
        mMcc = aCellData.GetMcc();
        mMnc = aCellData.GetMnc();
        mAreaCode = aCellData.GetAreaCode();
        mCellId = aCellData.GetCellId();
    }

    @Override
    public boolean equals( Object aOther )
    {
        if( !( aOther instanceof WfUxtNetId ) )
            return false;
        WfUxtNetId other = (WfUxtNetId) aOther;
        return mMcc == other.mMcc && mMnc == other.mMnc && mAreaCode == other.mAreaCode && mCellId == other.mCellId;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash( mMcc, mMnc, mAreaCode, mCellId );
    }
}
