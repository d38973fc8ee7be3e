/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.evdenex.task.report.bean;

public class ReportListBean {
}
