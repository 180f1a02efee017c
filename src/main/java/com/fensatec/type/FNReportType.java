package com.fensatec.type;

/**
 * The actions reportActionData tags.
 */
public enum FNReportType {
    Login,
    CreateRole,
    GuideFinish
}
