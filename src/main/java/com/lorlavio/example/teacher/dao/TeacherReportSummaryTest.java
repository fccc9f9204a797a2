package com.lorlavio.example.teacher.dao;

import java.util.List;

/**
 * Test totals: the overall count, today's count, and per-date counts for a graph. The ints stay 0
 * and the list null until set.
 */
public class TeacherReportSummaryTest {

    private int code;
    private String status;
    private int total_tests;
    private int tests_today;
    private List<TestsGraphBean> tests_graph;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotal_tests() {
        return total_tests;
    }

    public void setTotal_tests(int total_tests) {
        this.total_tests = total_tests;
    }

    public int getTests_today() {
        return tests_today;
    }

    public void setTests_today(int tests_today) {
        this.tests_today = tests_today;
    }

    public List<TestsGraphBean> getTests_graph() {
        return tests_graph;
    }

    public void setTests_graph(List<TestsGraphBean> tests_graph) {
        this.tests_graph = tests_graph;
    }

    /**
     * One graph point. The date is kept as a string and is not parsed here.
     */
    public static class TestsGraphBean {

        private String date;
        private int count;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
