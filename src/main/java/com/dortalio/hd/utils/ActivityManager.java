/*
 * Tracks open ShowActivity screens in one shared static stack and closes them on demand, and keeps
 * a separate list of MainActivity instances. push and remove change the stack and then log its
 * contents through list. clear and clearTop call finish on screens and drop them from the stack.
 */
package com.dortalio.hd.utils;

import android.util.Log;

import com.dortalio.hd.ui.MainActivity;
import com.dortalio.hd.ui.ShowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ActivityManager {

    private static String TAG = "ActivityManager";
    //激活窗体管理栈
    private static Stack<ShowActivity> stack = new Stack<ShowActivity>();

    private static List<MainActivity> onlyMainList = new ArrayList<MainActivity>();

    public static void push(ShowActivity a){
        stack.push(a);
        Log.i(TAG,"push");
        list();
    }

    public static void clear(){

        //关掉所有Activity
        for(ShowActivity s:stack){
            if(s == null)
                continue;
            s.finish();
        }
        //清空栈
        stack.clear();

    }

    public static void remove(ShowActivity a){
        // Stack.search returns a 1-based distance from the top, or -1 if absent, so any
        // non-negative result means the activity is present.
        if(stack.search(a) >= 0)
            stack.remove(a);
        Log.i(TAG,"remove");
        list();
    }

    public static ShowActivity search(String tag){

        // Iteration runs from the bottom of the stack, so if two screens share a tag, the oldest
        // is returned.
        for(ShowActivity a:stack){
            if(a.getTag().equals(tag))
                return a;
        }

        return null;
    }

    public static void clearTop(ShowActivity a){
        int i = stack.search(a);
        //说明的确在栈中
        if(i>=0){
            // Pops and finishes every screen above a, then pushes a back. For a stack A,B,C with C
            // on top, clearTop(A) finishes C and B and leaves only A.
            ShowActivity tmp = stack.pop();
            while (!tmp.equals(a)){
                tmp.finish();
                tmp = stack.pop();
            }
            if(tmp.equals(a))
                stack.push(tmp);
        }
        Log.i(TAG,"clear top");
        list();
    }

    public static void list(){
        Log.i(TAG,"--------------------");
        for(ShowActivity a:stack){
            Log.i(TAG,"tag " + a.getTag() + " " + a.getUrl());
        }
    }

    public static void addOnlyMainActivity(MainActivity a){
        onlyMainList.add(a);
    }

    public static void removeOnlyMainActivity(){
        if(onlyMainList != null && onlyMainList.size() > 0){
            // Only the first stored MainActivity is finished, but the whole list is emptied.
            onlyMainList.get(0).finish();
            onlyMainList.clear();
        }
    }


}
