/*
 * Downloads an update package over HTTP into the app's external storage folder, shows progress,
 * percent and speed in a dialog, then opens the system installer. updateVersion checks
 * connectivity and storage, builds the dialog and starts MyDownloadTask. The task reads the stream
 * on a background thread and publishes the running byte count, which onProgressUpdate renders on
 * the UI thread. The cancel button and the read loop share isLoading, and the byte counters and
 * timing fields are shared between the task and the dialog.
 */
package com.jalrito.contacts.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新版本
 */
public class AppDownload {
	Activity context ;
	public static final String  fileName   = "jalrito.apk"; //文件名
	int count = 0;		//当前下载的总字节数
	String downLoadUrl; //下载路径
	String path ;	//sd卡路径
	ProgressBar pb;
	AlertDialog dialog;
	TextView progressPercent,downloadSpeed;
	/**
	 * Cleared by the cancel button; the read loop checks it before each read, and onProgressUpdate
	 * ignores updates once it is false.
	 */
	boolean isLoading = true;
	long startTime ; //开始时间
	long currentTime; //当前时间
	int currentProgress; //当前下载的大小
	/**
	 * Zero until the first speed sample, so the first reading divides the whole byte count and
	 * later ones only the bytes since the last sample.
	 */
	int counter; //计数器
	
	public AppDownload(Activity context , String downLoadUrl){
		this.context = context;
		this.downLoadUrl = downLoadUrl;
		
	}
	
	
	/**
	 * Exactly one of three outcomes happens: the network settings prompt, a storage warning toast,
	 * or the download dialog plus its task.
	 */
	public void updateVersion(){
		
		//需要网络
		if(!isConn(context)){
			setNetworkMethod(context);
		//sd卡是否可用	
		}else if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			Toast.makeText(context, "请检查SD卡是否正常挂载!", Toast.LENGTH_SHORT).show();
		}else{
			//获得sdCard的路径,放在额 jalrito 文件夹下面!
			String savePathString = Environment.getExternalStorageDirectory().getAbsolutePath() +"/" + MyApplication.STORGE_DIR + "/";
			File file = new File(savePathString);
			if(!file.exists()){
				// mkdirs also creates any missing parent folders.
				file.mkdirs();
			}
			path = savePathString + fileName;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("阿众更新提示");
			View view = View.inflate(context, R.layout.activity_download_dialog, null);
			pb = (ProgressBar) view.findViewById(R.id.progressValue);
			progressPercent = (TextView) view.findViewById(R.id.progress_tv);
			downloadSpeed = (TextView) view.findViewById(R.id.downloadSpeed);
			builder.setPositiveButton("取消更新", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					isLoading = false;
					if(path != null){
						File file = new File(path);
						// The partial file is deleted only when its name contains fileName.
						if(file.exists() && file.getName().contains(fileName)){
							file.delete();
						}
					}
				}
			});
			builder.setView(view);
			dialog = builder.create();
			dialog.show();
			new MyDownloadTask().execute();
			// startTime is kept in whole seconds to match the currentTime values computed in
			// onProgressUpdate.
			startTime = System.currentTimeMillis()/1000;
		}	
	}
	

	/**
	 * 判斷网络是否可用
	 * @return true可用
	 */
	public boolean isConn(Context context) {
		boolean connFlag = false;
		//获取网络 管理者对象
		ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		//判断网络是否可用
		NetworkInfo network = conManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so false is kept in that
		// case.
		if (network != null) {
			connFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		
		return connFlag;
	}
	
	 /**
     * 网络设置的窗口
     * @param context 窗口上下文
     */
    public void setNetworkMethod(final Context context){
		AlertDialog.Builder builder2 =new AlertDialog.Builder(context);
		builder2.setTitle("网络设置提示");
		builder2.setMessage("网络连接不可用,是否进行设置?");
		builder2.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = null;
				//判断手机系统的版本！如果API大于10 就是3.0+
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
						intent=new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					}else{
						intent=new Intent();
						ComponentName comp = new ComponentName("com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					context.startActivity(intent);
			}
		});
		builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder2.show();
		
	}
    
    class MyDownloadTask extends AsyncTask{

    final int buffer_size = 8192;
	int total;

		@Override
		protected Object doInBackground(Object... arg0) {
			
			InputStream in = null;
			OutputStream out = null;
			try{
				URL url = new URL(downLoadUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// Asking for identity encoding keeps the body uncompressed, so getContentLength
				// matches the bytes actually read and the percent can reach 100.
				conn.setRequestProperty("Accept-Encoding", "identity");
				
				//获取总的大小
				final int len = conn.getContentLength();
				total = len;
				// Views may only be changed on the UI thread, so the maximum is posted there.
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						pb.setMax(len);
					}
				});
				in = conn.getInputStream();
				File file = new File(path);
				if(!file.exists()){
					file.createNewFile();
				}
				out = new FileOutputStream(file);
				
				byte[] buffer = new byte[buffer_size];
				int len2;
				// Each chunk adds to count and publishes the total; for example, three full
				// 8192-byte reads publish 24576.
				while(isLoading && ((len2 = in.read(buffer)) != -1)){
					out.write(buffer,0,len2);
					count += len2;
					
					
					/**
					 * 更新进度条
					 */
					publishProgress(count);
					
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			/**
			 * 如果出现网络异常之后，那么久有可能出现Count<total;
			 */
			if(count < total){
				context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
	    return count;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			if(isLoading){
				int size = (Integer)values[0];
				// Example: 512000 of 1024000 bytes gives 50, shown as 50%.
				float percent = (float)size/total*100;
				System.out.println("总大小为：" + total);
				System.out.println("大小为：" + size);
				pb.setProgress(size);
				progressPercent.setText((int)(percent) + "%");
				/**
				 * 计算速度
				 */
				//当前时间
				currentTime = System.currentTimeMillis()/1000;
				//时间差
				if(currentTime-startTime == 1){
					// Example: after the first second with 409600 bytes, 409600/2048 shows
					// 200kb/s; a second later at 819200 bytes it shows (819200-409600)/2048, again
					// 200.
					if(counter==0){
						float k = size/2048 ;
						downloadSpeed.setText((int)k + "kb/s");
					}else{
						float k = (size-currentProgress)/2048;
						downloadSpeed.setText((int)k + "kb/s");
					} 
					counter = 1;
					currentProgress = size;
					startTime = currentTime;
				} 
				// The text reads "100%" only when size reaches total, so the dialog closes and the
				// saved file is opened as an Android package to install.
				if("100%".equals(progressPercent.getText().toString())){
					dialog.dismiss();
					Uri uri = Uri.fromFile(new File(path));
					/**
					 * 安装apk
					 */
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
		}
	}
 }	
}
