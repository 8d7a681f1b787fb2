/*
 * Shows a list of nationalities and hands the tapped one's name back to the caller through
 * setResult under the "country" extra. Data follows a cache-then-refresh pattern: country.json is
 * read and shown at once, then a request carrying its version is queued. A status-true response
 * overwrites the file and the list. Requests are tagged with TAG and cancelled in onDestroy, so no
 * response is delivered after the screen is gone.
 */
package com.zentevex.october.pages.areafilter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.StringTextAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Country;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;

import java.util.ArrayList;
import java.util.List;

public class CountryActivity extends ExActivity{
	public static final String TAG = CountryActivity.class.getName();
	
	protected CustomNavView navView;

	
	private StringTextAdapter adapter;
	
	private ListView listView;
	
	/**
	 * Starts empty so the field is never null before any data arrives.
	 */
	private List<Country.Data> countrys = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		setupView();
		getCountrysData();
	}
	
	private void setupView() {
		
		navView = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navView);
        setUpCustomNavBar();
        
        listView = (ListView) findViewById(R.id.list_view);
        // The adapter is attached here, before getCountrysData runs, so setList always has a
        // target.
        adapter = new StringTextAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Country.Data item = (Country.Data) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("country", item.name);
				// Only the name is returned, as RESULT_OK with the "country" extra; leaving by the
				// back item sets no result.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
      
	}
	
	
	 // ====================== 获取国籍列表
    public void getCountrysData(){
    	Country. RespnseModel responseModel = new Country.RespnseModel();
    	String countryJson=FileUtils.readFileData(this, "country.json");
    	// An empty or missing file becomes "{}" so Gson yields a model with null fields instead of
    	// null.
    	countryJson=TextUtils.isEmpty(countryJson)?"{}":countryJson;
    	
		Gson gson = new Gson();
		Country.RespnseModel model = gson.fromJson(countryJson, Country.RespnseModel.class);

        // A non-empty cache is shown right away and its version sent; otherwise version 0 is
        // requested.
        if (model.data!=null&&model.data.size()>0) {
        	countrys=model.data;
        	adapter.setList(countrys);
        	try {
        		getOnLineData(Integer.valueOf(model.version));
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// A non-numeric cached version falls back to requesting with version 1.
				getOnLineData(1); //失败了，再次获取一次
			}
		}else {
			getOnLineData(0); // 如果版本号没有，则直接拉去最新数据
		}
        
	}
           
        
    
    // 拉取最新的国籍列表
    public void getOnLineData(final int  version){
    	Country.Params params=new Country.Params();
    	params.version=version;

        Request request = RequestFactory.instance().getPostRequest(Country.getUrl(), params,
                new ObjectResonseListener<Country.RespnseModel>(Country.RespnseModel.class) {


                    @Override
                    public void onReceiveResponseModel(Country.RespnseModel respnseModel) {
                        // Only a status-true response is persisted; an empty data list still
                        // overwrites the file but leaves the shown list as is.
                        if (respnseModel != null && respnseModel.status) {
                        	Gson gson = new Gson();
							String countryJson = gson.toJson(respnseModel);
							FileUtils.writeFileData(CountryActivity.this, "country.json", countryJson);
							if (respnseModel.data!=null&&respnseModel.data.size()>0) {
								countrys = respnseModel.data;
								adapter.setList(countrys);
							}
                        }
                    }

                    // Failures are ignored, leaving the cached list on screen.
                    @Override
                    public void onRequestFailed(VolleyError volleyError) {
                    }
                });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }


    public void setUpCustomNavBar() {
    	navView.reset();
    	navView.getLeftItemImageView().setImageResource(R.drawable.toolbarback);
    	navView.getTitleView().setText("国籍选择");
    	navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels this screen's pending requests so their callbacks do not touch a destroyed
        // activity.
        App.me.mRequestQueue.cancelAll(TAG);
    }
}
