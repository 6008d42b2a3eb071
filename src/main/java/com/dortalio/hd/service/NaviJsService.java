/*
 * Bridges a JavaScript "route" call to an external navigation app. ToMap registers the handler on
 * the shared BridgeWebView. When the page calls it, the JSON payload is parsed into the routeData
 * field and a two-entry chooser dialog is built. Tapping an entry calls ToGDMap or ToBDMap, which
 * read routeData, check that the matching package is installed, and then either start a view
 * intent with a scheme URI or show a toast. ToMap must be called before the page sends "route",
 * and routeData holds nothing until that first call arrives.
 */
package com.dortalio.hd.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.dortalio.hd.R;
import com.dortalio.hd.myentity.RouteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NaviJsService  {
    private static final String TAG="navi";
    private Activity activity;
    private BridgeWebView webView;
    public NaviJsService(Activity activity,BridgeWebView webView) {
        this.activity=activity;
        this.webView=webView;
    }

    //判断手机是否安装某个app
    private boolean isInstalled(Context context,String packAgeName) {
        // Asks PackageManager for the package with no flags; an unknown package throws
        // NameNotFoundException, which maps to false, so the result is true only when a
        // PackageInfo comes back.
        PackageManager pm = context.getPackageManager();
        boolean isInstallMap = false;
        try {
            PackageInfo info = pm.getPackageInfo(packAgeName, 0);
            if (info != null) {
                //该应用已安装
                isInstallMap = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isInstallMap = false;
        }
        return isInstallMap;
    }

    /**
     * Written by the "route" handler and read later by ToGDMap and ToBDMap; it stays null until
     * the first call, and each new call overwrites it.
     */
    private RouteData routeData;

    public void ToMap(){
        // The handler never uses the callback function, so the page gets no reply to its call.
        webView.registerHandler("route", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i(TAG, "handler: data:"+data);
                Gson gson=new Gson();
                routeData=gson.fromJson(data, RouteData.class);
                initDialog();
            }
        });
    }
    public void initDialog(){
        LayoutInflater inflater= LayoutInflater.from(activity);
        View view=inflater.inflate(R.layout.list_view,null);
        ListView listView=view.findViewById(R.id.listview_id);
        View head=LayoutInflater.from(activity).inflate(R.layout.list_view_head,null);
        // Adding the header as non-selectable shifts list positions: the header is 0, so the two
        // map entries sit at 1 and 2, which the click listener depends on.
        listView.addHeaderView(head,null,false);



        // name and icon are parallel arrays where index i of each forms one row, so both must keep
        // the same length and order.
        String[] name=new String[]{activity.getString(R.string.gd_map),activity.getString(R.string.bd_map)};
        int[] icon=new int[]{R.drawable.gd_logo,R.drawable.bd_logo};

        List<Map<String,Object>> list=new ArrayList<>();
        for(int i=0;i<name.length;i++){
            Map<String,Object> map=new HashMap<>();
            map.put("icon",icon[i]);
            map.put("name",name[i]);
            list.add(map);
        }
        // SimpleAdapter pairs the keys with the view ids by position: "icon" goes to R.id.image
        // and "name" goes to R.id.name.
        SimpleAdapter adapter = new SimpleAdapter(activity, list,
                R.layout.item, new String[] {"icon", "name"},
                new int[] {R.id.image,R.id.name});
        listView.setAdapter(adapter);
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        final AlertDialog dialog=builder.create();
        // The content is set after show() so the custom list view replaces the layout AlertDialog
        // installs when it is first shown.
        dialog.show();
        dialog.setContentView(view);
        // 设置dialog的宽度
        WindowManager manager = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog is two thirds of the screen width, for example 1080 / 1.5 = 720 pixels; the
        // cast drops any fraction.
        params.width = (int) (width / 1.5);
        dialog.getWindow().setAttributes(params);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置0是列表头
                if (position==1){
                    ToGDMap();
                }
                else if (position==2){
                    ToBDMap();
                }
                // Runs for every tapped row, whether an app was launched or a toast was shown.
                dialog.dismiss();

            }
        });

    }
    private void ToGDMap(){
        if (this.isInstalled(activity,"com.autonavi.minimap")){
            Log.i(TAG, "ToMap: "+activity.getApplicationContext());
            // Query pairs are appended in order; only the destination name goes through
            // Uri.encode, so spaces or '&' in the address cannot split the query, while lat and
            // lon are appended as-is.
            StringBuffer stringBuffer = new StringBuffer("androidamap://route?sourceApplication=").append("shopapp");
            stringBuffer.append("&dlat=").append(routeData.getLat());
            stringBuffer.append("&dlon=").append(routeData.getLng());
            stringBuffer.append("&dname=").append(Uri.encode(routeData.getAddress()));
            stringBuffer.append("&dev=").append(0);
            stringBuffer.append("&t=").append(2);
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri= Uri.parse(stringBuffer.toString());
            Log.i(TAG, "uri:"+uri.toString());
            intent.setData(uri);
            activity.startActivity(intent);

        }
        else{
            Toast.makeText(activity, R.string.gd_toast,Toast.LENGTH_LONG).show();
        }
    }
    private void ToBDMap(){
        // This branch uses the separate bdlat/bdlng values instead of lat/lng and builds
        // "latlng:<bdlat>,<bdlng>|name:<encoded address>" with driving mode.
        if(this.isInstalled(activity,"com.baidu.BaiduMap")){
            Intent intent = new Intent();
            intent.setData(Uri.parse("baidumap://map/direction?destination=latlng:"+
                    routeData.getBdlat()+","+routeData.getBdlng()+"|"+"name:"+
                    Uri.encode(routeData.getAddress())+"&mode=driving"));
            activity.startActivity(intent);
        }
        else{
            Toast.makeText(activity, R.string.bd_toast, Toast.LENGTH_LONG).show();
        }
    }
}
