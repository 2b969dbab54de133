/*
 * Loads the saved people through PersonDAO, shows their names in a list, and lets the user add
 * people from the action bar and rename or delete them from a long-press context menu. Two lists
 * run in parallel: personArrayList holds the Person objects and personStringArrayList holds their
 * names as the adapter's data, and every add, edit or delete keeps them index-aligned. Each change
 * goes to the database first, then to both lists, then to the adapter through
 * notifyDataSetChanged. onCreateContextMenu records the pressed row in personListPosition, and
 * onContextItemSelected then acts on that row. Each database step opens its own PersonDAO and
 * closes it right after.
 */
package com.mob.maxbro.splittr.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.adapters.FrequentPeopleArrayAdapter;
import com.mob.maxbro.splittr.dao.PersonDAO;
import com.mob.maxbro.splittr.helpers.LanguageHelper;
import com.mob.maxbro.splittr.helpers.ToastHelper;
import com.mob.maxbro.splittr.model.Person;

import java.util.ArrayList;

public class ManageFrequentPeople extends OnBackActivity {

    /**
     * Row index captured when the context menu opens and read later by onContextItemSelected, so
     * edit and remove act on the row that was long-pressed.
     */
    int personListPosition;
    /**
     * Same order as personStringArrayList: index i in one list is the same person as index i in
     * the other.
     */
    ArrayList<Person> personArrayList = new ArrayList<>();
    /**
     * Backing list of the adapter, so changing it and then calling notifyDataSetChanged refreshes
     * the visible rows.
     */
    ArrayList<String> personStringArrayList = new ArrayList<>();

    ArrayAdapter<String> personArrayAdapter;
    TextView noPeopleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_frequent_people);
        // The title string is read through the context returned by LanguageHelper.wrapContext, not
        // through the activity itself.
        Context context = LanguageHelper.wrapContext(this);
        getSupportActionBar().setTitle(context.getString(R.string.title_activity_manage_frequent_people));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        PersonDAO personDAO = new PersonDAO(getApplicationContext());
        personDAO.open();
        ListView frequentPeopleListView = findViewById(R.id.frequent_people_list);
        // Replaces the empty initial list with the stored people; the DAO is open only for this
        // read.
        personArrayList = personDAO.getAllPersons();
        personDAO.close();

        // Builds the names in the same order, which sets up the index alignment the later edits
        // depend on.
        for (Person person : personArrayList) {
            personStringArrayList.add(person.getName());
        }
        personArrayAdapter = new FrequentPeopleArrayAdapter(this, personStringArrayList);
        frequentPeopleListView.setAdapter(personArrayAdapter);

        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(frequentPeopleListView);

        noPeopleText = findViewById(R.id.no_people_message);
        // The empty-list message is hidden only when at least one person was loaded.
        if (personArrayList.size() > 0)
            noPeopleText.setVisibility(View.GONE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // The cast holds because the menu is registered only for the ListView, whose long presses
        // carry an AdapterContextMenuInfo.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        personListPosition = info.position;
        // Item ids 0 (edit) and 1 (remove) are the values matched in onContextItemSelected.
        menu.add(Menu.NONE, 0, 0, getResources().getString(R.string.edit_person));
        menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.remove_person));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if (item.getItemId() == 0) {
            showEditPersonDialog(personListPosition);

        } else if (item.getItemId() == 1) {
            PersonDAO personDAO = new PersonDAO(getApplicationContext());
            personDAO.open();
            // Deletes the stored record using the Person object before it leaves the list, because
            // after the removal that index points to a different person or to nothing.
            personDAO.deletePerson(personArrayList.get(personListPosition));
            personDAO.close();

            // personListPosition is an int, so these calls remove by index; removing the same
            // index from both lists keeps them aligned.
            personArrayList.remove(personListPosition);
            personStringArrayList.remove(personListPosition);

            // Removing the last person brings back the empty-list message.
            if (personArrayList.size() == 0)
                noPeopleText.setVisibility(View.VISIBLE);
            personArrayAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_manage_frequent_people, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as the up arrow, goes to the superclass.
        if (item.getItemId() == R.id.action_add_person) {
            showAddPersonDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAddPersonDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View addPersonPopupView = getLayoutInflater().inflate(R.layout.manage_frequent_people_add, null);

        // The dialog's own layout supplies the name field and both buttons.
        final EditText addPersonText = addPersonPopupView.findViewById(R.id.name_add_text);
        dialogBuilder.setView(addPersonPopupView);

        final AlertDialog dialog = dialogBuilder.create();

        Button addButton = addPersonPopupView.findViewById(R.id.add);
        Button closeButton = addPersonPopupView.findViewById(R.id.close);
        addButton.setOnClickListener(v -> {
            final String newPerson = addPersonText.getText().toString();
            // Only the exact empty string is rejected here.
            if (newPerson.equals("")) {
                hideKeyboard();
                ToastHelper.showToast(getApplicationContext(), getResources().getString(R.string.add_person_error));
            } else if (!personStringArrayList.contains(newPerson)) {
                noPeopleText.setVisibility(View.GONE);
                PersonDAO personDAO = new PersonDAO(getApplicationContext());
                personDAO.open();
                // The Person returned by createPerson is kept so that later edits and deletes pass
                // the DAO its own object.
                Person createdPerson = personDAO.createPerson(newPerson);
                personDAO.close();

                personArrayList.add(createdPerson);
                personStringArrayList.add(newPerson);
                personArrayAdapter.notifyDataSetChanged();
            } else {
                ToastHelper.showToast(getApplicationContext(), getResources().getString(R.string.already_saved));
            }
            // The dialog closes in all three branches, so after an error the user must open it
            // again.
            dialog.dismiss();
        });
        closeButton.setOnClickListener(v -> dialog.dismiss());
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Reuses the add layout and changes only its title and button label for editing.
     */
    private void showEditPersonDialog(final int position) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View editPersonPopupView = getLayoutInflater().inflate(R.layout.manage_frequent_people_add, null);

        TextView personTitle = editPersonPopupView.findViewById(R.id.add_title);
        personTitle.setText(getResources().getString(R.string.edit_person));
        final EditText addPersonText = editPersonPopupView.findViewById(R.id.name_add_text);
        // The field starts with the current name.
        addPersonText.setText(personStringArrayList.get(position));
        dialogBuilder.setView(editPersonPopupView);

        final AlertDialog dialog = dialogBuilder.create();
        Button editButton = editPersonPopupView.findViewById(R.id.add);
        editButton.setText(getResources().getString(R.string.edit));
        Button cancelButton = editPersonPopupView.findViewById(R.id.close);
        editButton.setOnClickListener(v -> {
            final String newPerson = addPersonText.getText().toString();
            if (newPerson.equals("")) {
                hideKeyboard();
                ToastHelper.showToast(getApplicationContext(), getResources().getString(R.string.add_person_error));
            } else if (!personStringArrayList.contains(newPerson)) {
                PersonDAO personDAO = new PersonDAO(getApplicationContext());
                personDAO.open();
                // The stored record is updated through the old Person before its name is changed
                // in memory.
                personDAO.updatePerson(personArrayList.get(position), newPerson);
                personDAO.close();

                // The same Person object is renamed in place and put back at its index, so list
                // order does not change.
                Person person = personArrayList.get(position);
                person.setName(newPerson);
                personArrayList.remove(position);
                personArrayList.add(position, person);
                // Replaces the name at the same position so the adapter shows the new one in the
                // same row.
                personStringArrayList.remove(position);
                personStringArrayList.add(position, newPerson);
                personArrayAdapter.notifyDataSetChanged();
            } else {
                ToastHelper.showToast(getApplicationContext(), getResources().getString(R.string.already_saved));
            }
            dialog.dismiss();
        });
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Hides the soft keyboard of whichever view holds focus; with no focused view it does nothing.
     */
    private void hideKeyboard() {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
