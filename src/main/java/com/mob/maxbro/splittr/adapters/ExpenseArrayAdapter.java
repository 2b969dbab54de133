/*
 * Feeds an expandable list where each group row is one Expense, showing its name and formatted
 * total, and each child row is one Double from that expense's getExpenseList(). The list view gets
 * counts from getGroupCount and getChildrenCount, data from getGroup and getChild, and rows from
 * getGroupView and getChildView. All of them index the same expenses list, which the adapter holds
 * by reference. Child rows alternate backgrounds by position, and the last child of a group gets
 * bottom drawables plus a bottom margin, with sizes converted from dp by dipToPx.
 */
package com.mob.maxbro.splittr.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.helpers.FormattingHelper;
import com.mob.maxbro.splittr.model.Expense;

import java.util.ArrayList;

public class ExpenseArrayAdapter extends BaseExpandableListAdapter {

    Context context;
    ArrayList<Expense> expenses;

    public ExpenseArrayAdapter(Context context, ArrayList<Expense> expenses) {
        this.context = context;
        this.expenses = expenses;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.expenses.get(groupPosition)
                .getExpenseList().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // The cast requires every entry of getExpenseList() to be a Double.
        final Double childText = (Double) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expense_list_item, null);
        }

        RelativeLayout detailContainer = convertView.findViewById(R.id.detail_container);
        // The cast requires detail_container to sit inside a LinearLayout in the inflated layout;
        // otherwise it throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) detailContainer.getLayoutParams();
        // Both branches set the background and the margins because a recycled convertView keeps
        // the settings of its previous row. For example, a view reused from a last child would
        // otherwise keep its 5dp bottom margin.
        if (isLastChild) {
            // Even positions (0, 2, ...) get the drawables whose names end in _odd, and odd
            // positions get the plain ones.
            if (!this.isOdd(childPosition)) {
                detailContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.expense_box_child_bottom_odd));
            } else {
                detailContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.expense_box_child_bottom));

            }
            params.setMargins(dipToPx(20f), 0, dipToPx(20f), dipToPx(5f));
            detailContainer.setLayoutParams(params);
        } else {
            if (!this.isOdd(childPosition)) {
                detailContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.expense_box_child_odd));
            } else {
                detailContainer.setBackground(ContextCompat.getDrawable(this.context, R.drawable.expense_box_child));
            }
            params.setMargins(dipToPx(20f), 0, dipToPx(20f), 0);
            detailContainer.setLayoutParams(params);
        }

        TextView txtMoneyItem = convertView
                .findViewById(R.id.money_item);

        txtMoneyItem.setText(FormattingHelper.formatNumber(childText));
        return convertView;
    }

    private int dipToPx(float dipValue) {
        // applyDimension multiplies the dp value by the screen density and the int cast truncates.
        // For example, 20dp at density 1.5 gives 30px, and 5dp gives 7.5, stored as 7.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.expenses.get(groupPosition).getExpenseList()
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.expenses.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.expenses.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Expense expenseTitle = (Expense) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expense_list_group, null);
        }

        ImageView arrow = convertView
                .findViewById(R.id.arrow);

        // The arrow points up while the group is open and down while it is closed, and it is reset
        // on every bind because views are recycled.
        if (isExpanded) {
            arrow.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_keyboard_arrow_up));
        } else {
            arrow.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_keyboard_arrow_down));

        }

        TextView txtNameListItem = convertView
                .findViewById(R.id.name_list_item);
        TextView txtMoneyListItem = convertView
                .findViewById(R.id.money_list_item);

        txtNameListItem.setText(expenseTitle.getName());
        txtMoneyListItem.setText(FormattingHelper.formatNumber(expenseTitle.getMoney()));
        // Bold is applied on every bind; a null typeface with BOLD picks the default family in
        // bold.
        txtMoneyListItem.setTypeface(null, Typeface.BOLD);

        return convertView;
    }

    private boolean isOdd(int n) {
        return (n & 1) != 0;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that the position-based ids may not point at the same
        // item after the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
