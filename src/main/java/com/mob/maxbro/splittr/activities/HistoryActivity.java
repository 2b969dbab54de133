/*
 * Lists stored splits from the history table, opens one in HistoryDetailActivity on tap, and
 * offers per-row share or delete through a long-press context menu plus a confirmed delete-all in
 * the action bar. The list is read once in onCreate and reversed; deletions update the database
 * and this in-memory list together so positions keep matching the rows shown. When nothing remains
 * the screen swaps to the empty layout, and historieStored and activityMenu hide the delete-all
 * item.
 */
package com.mob.maxbro.splittr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.adapters.HistoryArrayAdapter;
import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.helpers.LanguageHelper;
import com.mob.maxbro.splittr.helpers.ShareHelper;
import com.mob.maxbro.splittr.model.History;

import java.util.ArrayList;
import java.util.Collections;

public class HistoryActivity extends OnBackActivity {

    ArrayList<History> histories;
    HistoryArrayAdapter historyArrayAdapter;
    ListView historyList;
    /**
     * Row position captured in onCreateContextMenu and consumed by onContextItemSelected, which
     * runs after it for the same long press.
     */
    int recordSelected;
    /**
     * Chosen in onCreate and read by onCreateOptionsMenu to decide whether delete-all is visible;
     * both delete paths reset it when the list empties.
     */
    private boolean historieStored;
    /**
     * Kept from onCreateOptionsMenu so the delete paths can hide the delete-all item later without
     * rebuilding the menu.
     */
    private Menu activityMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(LanguageHelper.wrapContext(this).getString(R.string.history_title));

        // Read the history data from the DB
        HistoryDAO historyDAO = new HistoryDAO(getApplicationContext());
        historyDAO.open();
        histories = historyDAO.getAllHistory();
        // Reversed so row positions run opposite to the DAO's order; every index used on this
        // screen refers to this reversed list.
        Collections.reverse(histories);
        historyDAO.close();

        if (histories != null && histories.size() > 0) {
            historieStored = true;
            setContentView(R.layout.activity_history);
            historyList = findViewById(R.id.historyList);
            historyArrayAdapter = new HistoryArrayAdapter(getApplicationContext(), histories);
            historyList.setAdapter(historyArrayAdapter);

            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    Intent historyDetail = new Intent(HistoryActivity.this, HistoryDetailActivity.class);
                    // Passes the database id rather than the row position; HistoryDetailActivity
                    // reads it back under the same "id" key.
                    historyDetail.putExtra("id", histories.get(index).getId());
                    startActivity(historyDetail);

                }
            });
            // Contextual menu
            registerForContextMenu(historyList);
        } else {
            historieStored = false;
            setContentView(R.layout.activity_history_nothing);
        }

    }

    /**
     * Handle the contextual menu. In this case the action
     * will affect the selected record.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        recordSelected = info.position;

        // Item id 1 is share and id 0 is delete; onContextItemSelected dispatches on these literal
        // ids.
        menu.add(0, 1, 0, getResources().getString(R.string.whatsapp));
        menu.add(0, 0, 0, getResources().getString(R.string.history_deleete_record));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            HistoryDAO historyDao = new HistoryDAO(getApplicationContext());
            historyDao.open();
            // The database row goes first, then the same position from the in-memory list, keeping
            // the two aligned for later positions.
            historyDao.deleteHistory(histories.get(recordSelected));
            historyDao.close();

            histories.remove(recordSelected);
            this.historyArrayAdapter.notifyDataSetChanged();
            if (histories.size() == 0) {
                // Replacing the layout drops the list view, so the screen shows the empty state
                // from here on.
                setContentView(R.layout.activity_history_nothing);
                historieStored = false;
                activityMenu.findItem(R.id.action_remove_records).setVisible(false);
            }
        } else if (item.getItemId() == 1) {
            HistoryDAO historyDao = new HistoryDAO(getApplicationContext());
            historyDao.open();
            // Reloads and reverses a fresh list, which lines up with recordSelected as long as the
            // stored order matches the one on screen.
            ArrayList<History> histories = historyDao.getAllHistory();
            Collections.reverse(histories);
            historyDao.close();
            // History selected
            History history = histories.get(recordSelected);
            ShareHelper.share(HistoryActivity.this, ShareHelper.buildShareMessage(this, history), this.getPackageManager());
        }

        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        activityMenu = menu;

        if (!historieStored)
            menu.findItem(R.id.action_remove_records).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_remove_records) {

            AlertDialog.Builder confirmDeleteRecordsDialog = new AlertDialog.Builder(HistoryActivity.this);
            confirmDeleteRecordsDialog.setMessage(getResources().getString(R.string.history_delete_all));
            confirmDeleteRecordsDialog.setPositiveButton(
                    getResources().getString(R.string.yes),
                    (dialogInterface, i) -> {
                        // Delete all the history data from the DB
                        HistoryDAO historyDAO = new HistoryDAO(getApplicationContext());
                        historyDAO.open();
                        historyDAO.deleteAllHistories();
                        historyDAO.close();
                        this.histories.clear();
                        this.historyArrayAdapter.notifyDataSetChanged();
                        setContentView(R.layout.activity_history_nothing);
                        historieStored = false;
                        activityMenu.findItem(R.id.action_remove_records).setVisible(false);
                    });
            // A null listener just dismisses the dialog, leaving the records untouched.
            confirmDeleteRecordsDialog.setNegativeButton(getResources().getString(R.string.no), null);
            confirmDeleteRecordsDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
