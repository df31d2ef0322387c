/*
 * Registers the app with an update server and downloads a new package, continuing a partly written
 * file where possible. register, startUpgrade and resumeUpgrade queue requests on an
 * HttpRequestSender built with a ResponseRouter bound to this object. The two package-private
 * handle methods take a command's status and response, read it on the calling thread, and post
 * results to the UpgradeMessageHandler as delayed messages. A single status field gates every
 * entry point: requests are refused unless it is NOT_UPGRADE, suspendUpgrade moves it to
 * DOWNLOAD_SUSPEND, and reset returns it to NOT_UPGRADE. The SysParam preferences hold the server
 * address plus the last version and address begun.
 */
package com.quadeto.growingpath.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.quadeto.growingpath.App;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public final class SoftUpgradeManager
{
    //response code
    private final int successCode = 1;
	/**
	 * successCode means the request is finished and errorCode means it should be retried; each
	 * handle method returns one of these two.
	 */
	private final int errorCode = 2;
	private final int retryCode = 3;
	private final int downloadCode = 4;
	
	private final String registerCommand = "CMD_REGISTER";
	private final String upgradeCommand = "CMD_UPGRADE";
	
	/**
	 * Bytes read per pass of the download loop, and so the most that one progress message can add.
	 */
	private final int bufferSize = 4096;
	final int retryLimit = 2;
	final int timeoutMillis = 30000;
	
    /**
     * Messages posted here use these codes. what 1 carries the parsed register JSON, 2 carries the
     * command name after a failure, 3 carries a DownloadEvent, and 4 carries a Bundle with
     * DownSize and TotalSize. Every one is delayed 200 ms.
     */
    Handler handler;
    Runnable timeoutTask;
    
    
    HttpRequestSender requestSender;
    /**
     * 应用程序上下文
     */
    private Context context;
    // 应用配置属性
    private SharedPreferences preferences;
    
    /**
     * 下载一般参数
     */
    UpgradeState status;
    UpgradeInfo downloadInfo;
    /**
     * Reset to 1 each time register, startUpgrade or resumeUpgrade queues a fresh request.
     */
    int requestAttempt;
    /**
     * upgradeListener and registerListener are set by startUpgrade and register, and cleared by
     * reset.
     */
    UpgradeListener upgradeListener;
    RegisterListener registerListener;
    
    public SoftUpgradeManager(Context context)
    {
        status = UpgradeState.NOT_UPGRADE;// 初始化为没有升级
        downloadInfo = null;//新版本信息
        requestAttempt = 1;
        timeoutTask = new RetryTask(this);
        handler = new UpgradeMessageHandler(this);
        
    	//获取上下文
    	this.context = context;
    	//初始化参数
    	registerListener = null;
    	upgradeListener = null;
    	requestAttempt = 1;
    	//SharedPreferences
    	preferences = this.context.getSharedPreferences("SysParam", Context.MODE_PRIVATE);    	
    	
        requestSender = new HttpRequestSender(new ResponseRouter(this));

    }
    
    // 处理注册时返回信息
    final int handleRegisterResponse(ResponseStatus code, HttpResponse response) {
        // Turns a registration reply into at most one handler message. A transport failure or a
        // null response posts a what-2 message and returns errorCode. A non-200 status returns
        // successCode with nothing posted. A missing entity, or a read or JSON error, posts what 2
        // but still returns successCode. A parsed body goes out as what 1.
        JSONObject data;

        log("regResponse");
        if (code != ResponseStatus.SERVER_RESPONSE)
        {
            log("httpResponse-> Comm error");
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, registerCommand), 200);
            return errorCode;// 需要重试
        }

        if (response == null)
        {
            log("httpResponse->Response is null");
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, registerCommand), 200);
            return errorCode;// 需要重试
        }
        log("httpResponse->StatusCode:" + response.getStatusLine().getStatusCode());
        // Only 200 is accepted; for example, a 500 ends the request with nothing posted for it.
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
        {
            // TODO 根据错误码来判断是否继续更新
            return successCode;// 不需要重试
        }

        log("httpResponse->Parse entity");
        HttpEntity entity = response.getEntity();
        if (entity == null)
        {
            log("httpResponse->entity is null");
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, registerCommand), 200);
            return successCode;// 不需要重试
        }
        try {
            InputStream inStream = entity.getContent();
            String resultString = readStreamToString(inStream);
            inStream.close();
            log("resultString:" + resultString);
            data = new JSONObject(resultString);

            Message msg = handler.obtainMessage(1, data);
            handler.sendMessageDelayed(msg, 200);
            return successCode;// 不需要重试
        } catch (IllegalStateException e) {
            logError("IllegalStateException:" + e.getMessage());
        } catch (IOException e) {
            logError("IOException:" + e.getMessage());
        } catch (JSONException e) {
            logError("JSONException:" + e.getMessage());
        }
        
        // 发送重置请求
        handler.sendMessageDelayed(handler.obtainMessage(2, registerCommand), 200);
        return successCode;// 不需要重试
    }
    
    /**
     * Reads every line and appends "\n" after each one, so "a\r\nb" becomes "a\nb\n". Bytes decode
     * with the platform default charset. An IOException returns what was read so far, and closing
     * the stream is left to the caller.
     */
    private static String readStreamToString(InputStream inputStream) {
        String newLineToUseIfOneIsNotFound = "\n";
 
        BufferedReader fileReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder text = new StringBuilder();
        String line;
        try {
            while((line = fileReader.readLine()) != null)
                text.append(line + newLineToUseIfOneIsNotFound);
        } catch (IOException e) {
            logError("convertStreamToString->IOException:" + e.getMessage());
        }
        return text.toString();
    }
    
    //处理更新时返回信息
    final int handleUpgradeResponse(ResponseStatus code, HttpResponse response)
    {
        // Streams the package into the save file, starting at the offset already downloaded. A
        // transport failure, a null response or a short body asks for a retry. Any status other
        // than 200 or 206 posts DOWNLOAD_FAIL and stops. A suspended state or an unwritable SD
        // card returns errorCode without touching the file.
        log("upgResponse");
        
        if (code != ResponseStatus.SERVER_RESPONSE)
        {
            log("upgResponse-> Comm error");
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, upgradeCommand), 200);
            return errorCode;// 需要重试
        }

        if (response == null)
        {
            log("upgResponse->Response is null");
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, upgradeCommand), 200);
            return errorCode;// 需要重试
        }
        log("upgResponse->StatusCode:" + response.getStatusLine().getStatusCode());
        // 如果不是200或206（如404），则直接不用升级了
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT)
        {
            // 发送下载失败消息
            handler.sendMessageDelayed(handler.obtainMessage(3, DownloadEvent.DOWNLOAD_FAIL), 200);
            return successCode;// 不需要重试
        }
        // Checked before status becomes DOWNLOADING, so a suspend that arrived while the request
        // was still REQUESTING is honoured.
        if (status == UpgradeState.DOWNLOAD_SUSPEND)
        {
            log("download suppend");
            return errorCode;// 需要重试
        }
        // The status is left as it was here; only a DOWNLOAD_SUSPEND event is posted.
        if (!App.isSdCardWritable()) { //if sdcard is not valid
            handler.sendMessageDelayed(handler.obtainMessage(3, DownloadEvent.DOWNLOAD_SUSPEND), 200);
            return errorCode;//need retry
        }
        
        status = UpgradeState.DOWNLOADING;
        
        HttpEntity entity = response.getEntity();
        long contentLength = entity.getContentLength();
        log("ContentLength:" + contentLength);
        
        // Content-Length covers only the remaining bytes, so resuming at 1,000 bytes with a
        // Content-Length of 9,000 gives a total of 10,000. An unknown length of -1 first gives
        // downSize minus one, which the loop replaces after every chunk.
        downloadInfo.setTotalSize(downloadInfo.getDownSize() + contentLength);

        try
        {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(entity.getContent());          
            byte buffer[] = new byte[bufferSize];
            int length = -1;
            
            // 读取数据
            RandomAccessFile fileRandomAccess = new RandomAccessFile(downloadInfo.getSavePath(), "rw");
            log("start read data, downsize:" + downloadInfo.getDownSize() + ", totalSize:" + downloadInfo.getTotalSize());
            // Writing starts where the existing bytes end, which is the same offset passed to
            // enqueueDownload.
            fileRandomAccess.seek(downloadInfo.getDownSize());
            // 长度未知（-1，如分块传输）时读到数据结束为止，总大小随已下载大小增长
            while ((contentLength < 0 || downloadInfo.getDownSize() < downloadInfo.getTotalSize()) && status != UpgradeState.DOWNLOAD_SUSPEND)
            {
                // status is read again before every chunk, so suspendUpgrade setting
                // DOWNLOAD_SUSPEND ends the loop after the current read.
                length = bufferedInputStream.read(buffer);
                if (length == -1)
                {
                    log("read data error");
                    break;
                }
                fileRandomAccess.write(buffer, 0, length);
                downloadInfo.setDownSize(downloadInfo.getDownSize() + length);
                if (contentLength < 0)
                    downloadInfo.setTotalSize(downloadInfo.getDownSize());
                // 发送进度更新消息
                Message message = handler.obtainMessage(4);
                // One progress message goes out per chunk, so a 10,000-byte body posts at least
                // three.
                Bundle data = new Bundle();
                data.putLong("DownSize", downloadInfo.getDownSize());
                data.putLong("TotalSize", downloadInfo.getTotalSize());
                message.setData(data);
                handler.sendMessageDelayed(message, 200);
            }
            
            log("end read data");
            bufferedInputStream.close();
            fileRandomAccess.close();

            // Only a loop that ended while still DOWNLOADING is judged here; a suspended download
            // skips to the final errorCode.
            if(status == UpgradeState.DOWNLOADING)    //如果是被抛出的结束
            {
                // A body that ended early, for example 8,000 of 10,000 bytes, posts a what-2
                // message and returns errorCode.
                if (downloadInfo.getDownSize() < downloadInfo.getTotalSize())
                {
                    handler.sendMessageDelayed(handler.obtainMessage(2, upgradeCommand), 200);
                    return errorCode;// 需要重试
                }
                // 发送下载完成消息
                handler.sendMessageDelayed(handler.obtainMessage(3, DownloadEvent.DOWNLOAD_SUCCESS), 200);
                return successCode;// 不需要重试
            }
        }
        catch (IllegalStateException e)
        {
            logError("IllegalStateException:" + e.getMessage());
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, upgradeCommand), 200);
            return errorCode;// 需要重试
        }catch (IOException e)
        {
            logError("IOException:" + e.getMessage());
            // 发送重置请求
            handler.sendMessageDelayed(handler.obtainMessage(2, upgradeCommand), 200);
            return errorCode;// 需要重试
        }
        
        return errorCode;// 下载被中断，需要重试
    }//end method handleUpgradeResponse()
    
    /**
     * Both log helpers write through the App singleton's logger under LogTag.SoftUpgrade.
     */
    static void log(String message)
    {
        App.getInstance().getLogger().logDebug(LogTag.SoftUpgrade, message);
    }
    
    static void logError(String message)
    {
        App.getInstance().getLogger().logError(LogTag.SoftUpgrade, message);
    }
    
    /**
     * @brief    注册
     * @param[in]     listener：升级注册监听器
     * @return    0 操作成功、有意义;-1 操作失败、无意义
     * @see    SoftUpgradeManager 
     */
    public final int register(final RegisterListener listener)
    {
        // Fails with -1 while a register request is already queued. Otherwise it POSTs the app
        // code, device id, version code and name, model and a type of 1. The request goes to the
        // ServerAddress preference, or a fixed default when none is stored. A missing device id is
        // sent as the text null.
        int  result = 0;
        if(requestSender.hasRequest(registerCommand))
        {
            logError("register->register request is exist!");
            result = -1;//操作失败，无意义
        }
        else
        {
			//设置监听器参数。
            registerListener = listener;
            JSONObject data = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 
			try {
				data.put("SoftCode", "GrowthTracker");//应用程序名称
				if(tm.getDeviceId() ==null)
					data.put("IMEI",  "null");
				else data.put("IMEI",  tm.getDeviceId());
				data.put("VerCode", App.getInstance().getVersionCode());//应用程序版本号码
				data.put("VerName", App.getInstance().getVersionName());//应用程序版本名称
				data.put("PhoneModel",Build.MODEL); //发送当前机器型号，
				data.put("SoftType", 1);    //安卓类型
				requestAttempt = 1;
	            // 向服务器发出注册请求
	            result = requestSender.enqueuePost(registerCommand, preferences.getString("ServerAddress", "http://203.0.113.10:8000/"), data);
			} catch (JSONException e) {
				e.printStackTrace();
				result = -1;//操作失败，无意义
			}
        }//end if-else
        
        return result;//0 操作成功、有意义;-1 操作失败、无意义
    }//end method register()
    
    
    /**
     * @brief    检查更新状态
     * @param[in]     version：升级版本号
     * @param[in]     uri：升级包地址
     * @return    0 可更新未开始;1 可更新且已经开始;-1 更新状态不支持
     * @see    SoftUpgradeManager 
     */
    public final int checkUpgradeState(String version, String uri)
    {
    	// 1 needs both stored values to equal the arguments, for example a download of the same
    	// version and address begun earlier. Any difference gives 0.
    	if(status != UpgradeState.NOT_UPGRADE)//若果不是未更新，则表示更新状态不支持
    	{
    		return -1;//-1表示更新状态不支持
    	}
    	else//未更新
    	{
    		//若果系统参数里的信息与服务器返回的一致，则表示可继续更新
    		if(preferences.getString("UpgradeVersion", "").equals(version) && preferences.getString("UpgradeUri", "").equals(uri))
    			return 1;//1表示可更新且已经开始
    		else return 0;//0表示可更新未开始
    	}
    }//end method checkUpgradeState()
    
    /**
     * @brief    启动下载操作
     * @param[in]     version：升级版本号
     * @param[in]     uri：升级包地址
     * @param[in]     saveFile：升级包保存路径
     * @param[in]     listener：升级监听器
     * @return    0 操作成功、有意义;-1 操作失败、无意义
     * @see    SoftUpgradeManager 
     */
    public final int startUpgrade(String version, String uri, String saveFile, UpgradeListener listener)
    {
    	// Returns -1 while an upgrade request is queued, while status is not NOT_UPGRADE, or when
    	// uri or saveFile is null. Otherwise it builds a fresh UpgradeInfo, makes sure the parent
    	// directory exists, and queues a download starting at the bytes already saved.
    	log("upgrade->version:" + version + ", uri:" + uri);
        int result = 0;
        
    	if(requestSender.hasRequest(upgradeCommand))
        {
            logError("upgrade->upgrade request is exist!");
            result = -1;   //-1表示操作失败、无意义
        }
        else if (status != UpgradeState.NOT_UPGRADE)  //NOT_UPGRADE表示没更新状态
        {
        	logError("upgrade->upgrading, status:" + status);
            result = -1;          //表示操作失败、无意义
        }
        else if(uri == null) // 更新uri为空
        {
        	logError("upgrade->uri is null!!");
            result = -1;      //表示操作失败、无意义
        }
        else if (saveFile == null)  //存储路径为空
        {
            logError("saveFile is null");
            result = -1;
        }
        else//正常
        {
            status = UpgradeState.REQUESTING;  //表示开始更新操作
            upgradeListener = listener;        //设置监听器
            if(downloadInfo != null)           //开发信息不为null，则就将其置null
                downloadInfo = null;
            downloadInfo = new UpgradeInfo(this);//创建下载信息对象
            //设置下载信息
            downloadInfo.setNewVersion(version);
            downloadInfo.setApkUrl(uri);
            downloadInfo.setSavePath(saveFile);
            
            //创建文件并将其置为随机存储对象
            File apkFile = new File(downloadInfo.getSavePath());
            File dir = new File(apkFile.getParent());//获取其父目录
            if (!dir.exists() && !dir.mkdirs())//如果不存在则创建目录
            {
            	logError("Create dir failed!");
                result = -1;//表示操作失败、无意义
            }
            else
            {
	            // 如果文件存在并且和新的更新文件一致，那么在文件已下载大小, 否则删除文件
	            if (apkFile.exists() && preferences.getString("UpgradeVersion", "").equals(version) &&
	            	preferences.getString("UpgradeUri", "").equals(uri))
	            {
	                // Continuing needs the file plus a matching stored version and address. For
	                // example, a 3,000,000-byte file from the same pair makes the request start at
	                // byte 3,000,000. Anything else deletes the file and stores the new pair so
	                // that a later call can continue it.
	                downloadInfo.setDownSize(apkFile.length());
	            }
	            else//否则删除原有文件
	            {
	            	if(apkFile.exists())
	            		apkFile.delete();
	            	SharedPreferences.Editor editor = preferences.edit();
	            	editor.putString("UpgradeVersion", version);
	            	editor.putString("UpgradeUri", uri);
	            	// commit writes synchronously, so the pair is stored before the request is
	            	// queued.
	            	editor.commit();
	            }
	            requestAttempt = 1;
	            // 向服务器发送下载请求
	            result = requestSender.enqueueDownload(upgradeCommand, uri, downloadInfo.getDownSize());
            }
        }//end if-else
        
        return result;//成功则提示成功，失败则提示失败
    }//end method startUpgrade()
    
    
    /**
     * @brief    判断是否正在升级
     * @param    无
     * @return    true表示正在下载，false表示没有下载
     * @see    SoftUpgradeManager 
     */
    public final boolean isUpgrading()
    {
        // A suspended download also counts as upgrading.
        return status != UpgradeState.NOT_UPGRADE;//如果状态不为NOT_UPGRADE（没更新状态），则表示正在下载，反之则没下载
    }
    
    
    /**
     * @brief    中断下载
     * @param    无
     * @return    无
     * @see    SoftUpgradeManager 
     */
    public final void suspendUpgrade()
    {
    	log("upgradeSuppend->mUpgStatus:" + status);
    	handler.removeCallbacks(timeoutTask);
    	// The suspend event is posted only on the first call from an active state. An idle or
    	// already suspended manager just cancels the timeout task.
    	if (status != UpgradeState.NOT_UPGRADE && status != UpgradeState.DOWNLOAD_SUSPEND)
    	{
    		status = UpgradeState.DOWNLOAD_SUSPEND;
    		//发送下载中断处理消息
            handler.sendMessageDelayed(handler.obtainMessage(3, DownloadEvent.DOWNLOAD_SUSPEND), 200);
    	}
    	// The sender is closed on every call, whatever the state.
    	requestSender.close();
    }
    
    
    /**
     * @brief    重新下载
     * @param    无
     * @return    值为-1为操作失败、无意义，值为0为操作成功、有意义
     * @see    SoftUpgradeManager 
     */
    public final int resumeUpgrade()
    {
        int result = 0;
		log("upgradeResume->mUpgStatus:" + status);
        // Only a suspended download can resume. A suspended manager whose downloadInfo is gone is
        // reset to idle instead.
        if (status != UpgradeState.DOWNLOAD_SUSPEND)//不是下载中断，则表示不支持重新下载，反之表示需要重新下载
        {
            result = -1;
        }
        else if (downloadInfo == null)//下载信息为null，表示不支持重新下载
        {
        	reset();
            result = -1;
        }
        else 
        {
        	status = UpgradeState.REQUESTING;
        	// 如果文件存在并且和新的更新文件一致，则在文件已下载大小, 否则删除文件
            File file = new File(downloadInfo.getSavePath());
            // Uses the same continue-or-restart check as startUpgrade, keyed on the version and
            // address kept in downloadInfo.
            if (file.exists() && preferences.getString("UpgradeVersion", "").equals(downloadInfo.getNewVersion()) &&
            	preferences.getString("UpgradeUri", "").equals(downloadInfo.getApkUrl()))
            {
        		downloadInfo.setDownSize(file.length());
            }
            else
            {// 否则删除原有文件
            	if(file.exists())
            		file.delete();
            	SharedPreferences.Editor editor = preferences.edit();
            	editor.putString("UpgradeVersion", downloadInfo.getNewVersion());
            	editor.putString("UpgradeUri", downloadInfo.getApkUrl());
	            editor.commit();
            }
            requestAttempt = 1;
            // 向服务器发送下载请求
            result = requestSender.enqueueDownload(upgradeCommand, downloadInfo.getApkUrl(), downloadInfo.getDownSize());
        }

        return result;
    }
    
    
    /**
     * @brief    获取下载状态
     * @param    无
     * @return    下载状态的枚举变量
     * @see    SoftUpgradeManager 
     */
    public final UpgradeState getUpgradeStatus()
    {
        return status;
    }//end method getUpgradeStatus()
    
    
    /**
     * @brief    重置相关成员变量，然后关闭连接
     * @param    无
     * @return    无
     * @see    SoftUpgradeManager 
     */
    public final void reset()
    {
    	log("SoftUpgrade close");
        handler.removeCallbacks(timeoutTask); //删除升级超时线程
        
        //注册监听器和升级监听器置null
        registerListener = null;
        upgradeListener = null;
        
        // Once status is back to NOT_UPGRADE, register and startUpgrade are accepted again.
        status = UpgradeState.NOT_UPGRADE;  //设置状态为没更新状态
        downloadInfo = null;                //清空下载信息
        
        requestSender.close();        //关闭连接
        
    }//end method reset()
   
}//end Class SoftUpgradeManager
