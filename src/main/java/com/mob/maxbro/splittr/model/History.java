/*
 * Holds one saved history entry as a plain mutable record: an id, a type tag, a date, lists of
 * balances, expenses and names, a people count, tip text, a total and a total with tip. No method
 * here computes, checks or links these fields; each getter returns exactly what its setter last
 * stored. Any agreement between fields, such as list lengths or people against names, rests with
 * callers.
 */
package com.mob.maxbro.splittr.model;

import java.util.ArrayList;
import java.util.Date;

public class History {

        /**
         * Tag values callers may store in type; the class never reads them, so setType accepts any
         * string.
         */
        public static final String HISTORY_TYPE_CHECK = "check";
        public static final String HISTORY_TYPE_MEAL_EXPENSE = "mealExpense";

        private long id;
        private String type;
        private ArrayList<Double> balance;
        private Date date;
        private ArrayList<Double> expenses;
        private ArrayList<String> names;
        private int people;
        private String tipText;
        private double total;


        /**
         * Stored as a float while total is a double; nothing here derives one from the other.
         */
        private float totalPlusTip;

        /**
         * The list getters return the stored reference itself, so a caller's edits change this
         * object.
         */
        public ArrayList<Double> getBalance() {
                return balance;
        }


        public Date getDate() {
                return date;
        }


        public ArrayList<Double> getExpenses() {
                return expenses;
        }


        public long getId() {
                return id;
        }


        public ArrayList<String> getNames() {
                return names;
        }


        public int getPeople() {
                return people;
        }


        public String getTipText() {
                return tipText;
        }


        public double getTotal() {
                return total;
        }


        public float getTotalPlusTip() {
                return totalPlusTip;
        }


        public String getType() {
                return type;
        }


        /**
         * The list setters keep the given reference without copying it; a null is stored and later
         * returned as is.
         */
        public void setBalance(ArrayList<Double> balance) {
                this.balance = balance;
        }


        public void setDate(Date date) {
                this.date = date;
        }


        public void setExpenses(ArrayList<Double> expenses) {
                this.expenses = expenses;
        }


        public void setId(long id) {
                this.id = id;
        }


        public void setNames(ArrayList<String> names) {
                this.names = names;
        }


        public void setPeople(int people) {
                this.people = people;
        }


        public void setTipText(String tipText) {
                this.tipText = tipText;
        }


        public void setTotal(double total) {
                this.total = total;
        }


        public void setTotalPlusTip(float totalPlusTip) {
                this.totalPlusTip = totalPlusTip;
        }


        public void setType(String type) {
                this.type = type;
        }

}
