/*
 * Keeps a code and status, purchase totals for all time and for today as doubles, and a list of
 * graph points, each pairing a date string with an int count. The list is returned as stored.
 */
package com.lorlavio.example.teacher.dao;

import java.util.List;

public class TeacherRerportSummaryPurchase {

    private int code;
    private String status;
    /**
     * Both totals are doubles, and nothing here computes them from the graph points or checks them
     * against those points.
     */
    private double purchases_total;
    private double purchases_today;
    private List<PurchasesGraphBean> purchases_graph;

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

    public double getPurchases_total() {
        return purchases_total;
    }

    public void setPurchases_total(double purchases_total) {
        this.purchases_total = purchases_total;
    }

    public double getPurchases_today() {
        return purchases_today;
    }

    public void setPurchases_today(double purchases_today) {
        this.purchases_today = purchases_today;
    }

    public List<PurchasesGraphBean> getPurchases_graph() {
        return purchases_graph;
    }

    public void setPurchases_graph(List<PurchasesGraphBean> purchases_graph) {
        this.purchases_graph = purchases_graph;
    }

    public static class PurchasesGraphBean {

        private String date;
        /**
         * An int, unlike the double totals above, so each point holds whole numbers only. Nothing
         * here makes the points add up to purchases_total or purchases_today.
         */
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
