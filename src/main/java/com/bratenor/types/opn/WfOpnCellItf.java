package com.bratenor.types.opn;

/**
 * The operator network of a cell.
 */
public interface WfOpnCellItf {
	TOpnOperatorType GetOperatorType();
}
