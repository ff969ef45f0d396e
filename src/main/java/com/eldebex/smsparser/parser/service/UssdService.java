/*
 * Runs USSD codes through the phone dialer and reads the reply from the system dialog using
 * accessibility events. dialUssd queues a callback in the static pendingQueries list and starts
 * the call. When a matching dialog window appears, onAccessibilityEvent finds its text and button,
 * clicks the button, and hands the text to deliverResult. deliverResult completes and removes the
 * newest pending query. isAccessibilityEnabled lets callers check whether this service is switched
 * on; without it, no reply is ever delivered.
 */
package com.eldebex.smsparser.parser.service;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.UssdQuery;

import java.util.ArrayList;
import java.util.Date;

import app.export.BackupFiles;
import app.widget.ResultCallback;
import app.widget.SmsParserEngine;
import app.widget.TaggedHolder;
import app.parser.actions.MiscUtils;

public class UssdService extends AccessibilityService {
	/**
	 * Slot extra keys for multi-SIM dialing. dialUssd puts the same slot number under every key,
	 * so any of them that the dialer reads carries the choice.
	 */
	public static final String SIM_SLOT_EXTRAS[] = {"extra_asus_dial_use_dualsim",
			"com.android.phone.extra.slot",
			"slot",
			"simslot", "sim_slot",
			"subscription", "Subscription",
			"phone",
			"com.android.phone.DialingMode","simSlot","slot_id","simId","simnum","phone_type","slotId","slotIdx"
	};
	/**
	 * Static queue shared by dialUssd and the accessibility callbacks. It holds UssdQuery objects
	 * in the order they were dialed.
	 */
	public static ArrayList pendingQueries;
	
	
	public static boolean isAccessibilityEnabled(Context pContext) {
		   // This is the component string expected in the enabled-services setting,
		   // "<package>/<full class name>".
		   final String aService =  MiscUtils.concatStrings(pContext.getPackageName(),"/com.eldebex.smsparser.parser.service.UssdService");
		   int accessibilityEnabled = 0;
	
		   try {
		      // If the setting is missing, the value stays 0 and the method returns false.
		      accessibilityEnabled = Settings.Secure.getInt(
		              pContext.getApplicationContext().getContentResolver(),Settings.Secure.ACCESSIBILITY_ENABLED);
		   } catch (Settings.SettingNotFoundException ignored) {
		  // Should we handle this error?
		   }
	
		   TextUtils.SimpleStringSplitter aMSplitter = new TextUtils.SimpleStringSplitter(':');
	
		   if (accessibilityEnabled == 1) {
			  
		      String enabledServices = Settings.Secure.getString(pContext.getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		      if(enabledServices != null) {
		         aMSplitter.setString(enabledServices);
		  
		         // The setting is a colon-separated list of component names, compared
		         // case-insensitively with this service's name.
		         while(aMSplitter.hasNext()){
		            String componentName = aMSplitter.next();
		  
		            if(componentName.equalsIgnoreCase(aService)){
		               return true;
		            }
		         }
		      }
		   }
	
		   return false;
	}
	
	/**
	 * simid only takes effect on multi-SIM devices. The callback receives the time the code was
	 * dialed together with the reply text.
	 */
	public static void dialUssd(String query,Context pContext,int simid,ResultCallback callBack){
		
		// Without the CALL_PHONE permission the query is neither queued nor dialed.
		if (!TaggedHolder.getInstance().requestPermissionOrToast(R.string.permission_call_phone,Manifest.permission.CALL_PHONE)){
			return;
		}
		
		if (pendingQueries==null){
			pendingQueries = new ArrayList();
		}
		
		// The query is queued before dialing, so a reply that arrives quickly still finds its
		// callback.
		pendingQueries.add(new UssdQuery(new Date(),callBack));
		

		// A raw '#' in a tel: URI starts the fragment and would cut off the code. It is
		// percent-encoded so that, for example, "*100#" is dialed whole.
		String escaped_hash = query.replace("#",Uri.encode("#"));
		
		
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + escaped_hash));
		
		callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		callIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		
		if (BackupFiles.getCallLogRepository().isMultiSim()){
			callIntent.putExtra("com.android.phone.force.slot", true);
			for (String SIM_SLOT_EXTRA : SIM_SLOT_EXTRAS) {
				callIntent.putExtra(SIM_SLOT_EXTRA, simid);
			}
		}
		
		pContext.startActivity(callIntent); 
	}
	
	/**
	 * The most recent query is completed first. For example, with pending queries A then B, one
	 * reply goes to B and the next to A. With nothing pending, the reply is discarded.
	 */
	public static void deliverResult(String result){
		if (pendingQueries!=null&&pendingQueries.size()>0){
			UssdQuery query = (UssdQuery)pendingQueries.get(pendingQueries.size()-1);
			query.Result = result;				
			query.OnComplete.onResult(query.SendDate, result );
			pendingQueries.remove(query);
		}
	}
	
	/**
	 * Depth-first search over child nodes. A child whose class matches is collected and not
	 * searched further, while other children are searched recursively. A null node yields an empty
	 * list.
	 */
	public static ArrayList findNodesByClassName(AccessibilityNodeInfo nodeInfo, String className) {
        ArrayList nodes = new ArrayList<>();
        if (nodeInfo != null) {
            for (int i = 0; i < nodeInfo.getChildCount(); i++) {
                AccessibilityNodeInfo childNodeInfo = nodeInfo.getChild(i);
                if (childNodeInfo != null) {
                	if (childNodeInfo.getClassName().equals(className)) {
                		nodes.add(childNodeInfo);
                	} else {
                		nodes.addAll(findNodesByClassName(childNodeInfo, className));
                	}
                }
            }
        }
        return nodes;
    }
	
	@Override
	public final void onAccessibilityEvent(AccessibilityEvent event) {
		// Events are ignored while nothing is pending, so other dialogs are left alone.
		if (pendingQueries!=null&&pendingQueries.size()>0){
			AccessibilityNodeInfo nodeInfo;
			AccessibilityNodeInfo nodeInfo1;
			AccessibilityNodeInfo nodeInfo2;
					// Only these dialog window classes are treated as USSD replies; any other
					// window returns here.
					if (event.getClassName().equals("android.app.AlertDialog") == false
							&& event.getClassName().equals("miui.app.AlertDialog") == false
							&& event.getClassName().equals("com.htc.widget.HtcAlertDialog") == false
							&& event.getClassName().equals("com.mediatek.phone.UssdAlertActivity") == false
							) {
						return;
					}
			nodeInfo = event.getSource();
			ArrayList findNodesByClassName = findNodesByClassName(nodeInfo,"android.widget.Button");
			if (findNodesByClassName.size() > 0) {
				nodeInfo1 = (AccessibilityNodeInfo) findNodesByClassName.get(0);
			} else {
				nodeInfo1 = null;
			}
			// A dialog without a button is not handled, and its query stays pending.
			if (nodeInfo1 != null) {
				ArrayList findNodesByClassName2 = findNodesByClassName(nodeInfo,"android.widget.TextView");
				if (findNodesByClassName2.size() > 0) {
					// The last non-empty text view holds the USSD response
					for (int i=findNodesByClassName2.size()-1;i>=0;i--){
						nodeInfo2 = (AccessibilityNodeInfo) findNodesByClassName2.get(i);
						if (nodeInfo2.getText()!=null&&!nodeInfo2.getText().toString().isEmpty()){
							// Clicking the first button found dismisses the dialog before the
							// result is delivered.
							nodeInfo1.performAction(AccessibilityNodeInfo.ACTION_CLICK);
							if (event.getClassName().equals("android.app.AlertDialog")){
								// For this dialog class, the text is split on the dashed
								// separator. Each part has its newlines normalized and is trimmed,
								// then goes to deliverResult on its own. Each part therefore
								// completes a different pending query, newest first.
								String[] arr = nodeInfo2.getText().toString().split("----------");
								for (String elem : arr) {
									App.services.getParserEngine();
									deliverResult(SmsParserEngine.normalizeNewlines(elem).trim()); 
								}
								
							}else{
								deliverResult(nodeInfo2.getText().toString());
							}
							return;
						}	
					}
				}
			}
		}
	}
	
	@Override
	public final void onInterrupt() {
	}
	
	
	@Override
	public final void onServiceConnected() {
		super.onServiceConnected();
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		// Events are limited to window-state changes from the phone package. Including views
		// marked not important for accessibility lets the dialog's text and buttons appear in the
		// node tree.
		info.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
		info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		info.packageNames = new String[]{"com.android.phone"};
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
		setServiceInfo(info);
	}
	
	
	
}
