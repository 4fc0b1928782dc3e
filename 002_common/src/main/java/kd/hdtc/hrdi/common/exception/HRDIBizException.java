/*
 * Business exception of this module that just passes its message on to KDBizException.
 */
package kd.hdtc.hrdi.common.exception;

import kd.bos.exception.KDBizException;

/**
 * HR数据集成业务异常
 */
public class HRDIBizException extends KDBizException {

    private static final long serialVersionUID = 1L;

    public HRDIBizException(String message) {
        super(message);
    }
}
