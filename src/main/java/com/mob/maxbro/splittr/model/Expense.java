package com.mob.maxbro.splittr.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Named expense holding one or more charge amounts. It is Parcelable so it can be passed between
 * Android components.
 */
public class Expense implements Parcelable {
        private String name;
        private ArrayList<Double> expenseList;
        /**
         * Null means the total is stale; addMoney, setExpenseList and getExpenseList reset it, the
         * last because callers change the list it returns in place. It is not written to the
         * parcel, so the first getMoney after unparcelling rebuilds it.
         */
        private BigDecimal cachedTotal = null; // Cache the total

        public static final Parcelable.Creator<Expense> CREATOR = new Parcelable.Creator<Expense>() {
                @Override
                public Expense createFromParcel(Parcel parcel) {
                        return new Expense(parcel);
                }

                @Override
                public Expense[] newArray(int size) {
                        return new Expense[size];
                }
        };

        /**
         * Keeps the caller's list itself rather than a copy.
         */
        public Expense(String name, ArrayList<Double> expenseList) {
                this.name = name;
                this.expenseList = expenseList;
        }

        public Expense(String name, double singleChargeAmount) {
                this.name = name;
                expenseList = new ArrayList<>();
                expenseList.add(singleChargeAmount);
        }

        public Expense() {
                expenseList = new ArrayList<>(); // Initialize the list
        }

        /**
         * Must read fields in the same order writeToParcel writes them: name first, then the list.
         */
        protected Expense(Parcel in) {
                name = in.readString();
                expenseList = new ArrayList<>(); // Initialize the list
                in.readList(expenseList, Double.class.getClassLoader()); // Read into the existing list
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeList(expenseList);
        }

        /**
         * Each entry is rounded to cents before it is added, so 0.105 + 0.105 gives 0.11 + 0.11 =
         * 0.22. An empty list gives 0.0, and a null entry throws on unboxing.
         */
        public double getMoney() {
                if (cachedTotal == null) { // Calculate only if not already calculated
                        cachedTotal = BigDecimal.ZERO;
                        for (Double expense : expenseList) {
                                BigDecimal currentValue = BigDecimal.valueOf(expense).setScale(2, RoundingMode.HALF_UP);
                                cachedTotal = cachedTotal.add(currentValue);
                                Log.d("Expense", "Current value: " + currentValue + ", Running total: " + cachedTotal);
                        }
                }
                return cachedTotal.setScale(2, RoundingMode.HALF_UP).doubleValue();
        }

        public void addMoney(double money) {
                expenseList.add(money);
                cachedTotal = null; // Invalidate the cache
        }

        @Override
        public int describeContents() {
                return 0;
        }

        // --- Accessori (Getters and Setters) ---

        public ArrayList<Double> getExpenseList() {
                cachedTotal = null; // The caller may change the list.
                return expenseList;
        }

        public String getName() {
                return name;
        }

        public void setExpenseList(ArrayList<Double> expenseList) {
                this.expenseList = expenseList;
                cachedTotal = null; // If the list changes, recalculate the total.
        }

        public void setName(String name) {
                this.name = name;
        }

}
