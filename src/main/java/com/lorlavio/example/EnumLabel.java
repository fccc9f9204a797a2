/*
 * Declares a fixed set of six enum constants, named exactly as written.
 */
package com.lorlavio.example;

public enum EnumLabel {
    manage_children_parent,
    attendanceHistory,
    student_announcement,
    student_attendance,
    student_fee_management,
    student_reports
}
