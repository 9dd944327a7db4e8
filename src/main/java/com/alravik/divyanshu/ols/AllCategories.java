/*
 * Lists the categories from FiltersActivity.getList with the current location shown above them. A
 * tap returns the row as "result" to the caller, together with the city text and zero coordinates,
 * then closes. The "cat" extra is handed to CategoryAdapter.
 */
package com.alravik.divyanshu.ols;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alravik.divyanshu.ols.Activity.FiltersActivity;

public class AllCategories extends AppCompatActivity {
    TextView location;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);
        location = (TextView) findViewById(R.id.location);
        listView = (ListView) findViewById(R.id.categoryList);
        // This text is passed back unchanged as "city".
        location.setText(getIntent().getStringExtra("location"));
        listView.setAdapter(new CategoryAdapter(this, FiltersActivity.getList(), getIntent().getStringExtra("cat")));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // "0.0" tells MainFragment to keep its current coordinates.
                Intent data = new Intent();
                // The row index, counted in the same list handed to CategoryAdapter.
                data.putExtra("result", i);
                data.putExtra("city", location.getText().toString());
                data.putExtra("lat", "0.0");
                data.putExtra("lng", "0.0");
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
