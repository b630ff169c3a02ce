/*
 * Uploads a text payload to the sync server and keeps the server's reply as a local file. Callers
 * set the payload and either credentials or anonymous mode, then call execute. execute checks the
 * payload and the network on the calling thread and starts run on a new thread. run derives a key
 * from the username bytes, has compressPayload zip and XOR-scramble the payload, posts it, and has
 * readResponse unscramble and unzip the reply into tempFile. The outcome is kept in the shared
 * result and delivered by onFinished, and cleanup deletes tempFile. year and month are only stored
 * for callers to read back.
 */
package com.lanrovan.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanrovan.AppFrame;
import com.lanrovan.UserInfo;
import com.lanrovan.tab.R;
import com.lanrovan.util.Base64Encoder;
import com.lanrovan.util.StringScrambler;
import com.lanrovan.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UploadTask extends BaseTask implements Runnable {
    /**
     * 保存服务器响应内容的临时文件
     */
    private File tempFile = null;
    
    /** 上传内容 */
    private String payload;
    /** 同步的年份 */
    private long year;
    /** 同步的月份 */
    private long month;
    /** 是否游客模式登陆*/
    private boolean anonymous;
    
    /**
     * These are explicit credentials. When either is null, run falls back to the username or
     * password stored in UserInfo, and both are unused in anonymous mode.
     */
    private String username;
    private String password;    
    
    public final void setYear(long year) {
        this.year = year;
    }
    
    public final void setMonth(long month) {
        this.month = month;
    }

    public final long getYear() {
        return year;
    }
    
    public final long getMonth() {
        return month;
    }
    
    public final void setPassword(String password) {
        this.password = password;
    }
    
    public final void setUsername(String username) {
        this.username = username;
    }
    
    public final void setPayloadText(String payload) {
        this.payload = payload;
    }
    
    public final boolean isAnonymous() {
        return anonymous;
    }
    
    /**
     * One-way switch: nothing clears it, so a task stays anonymous once set.
     */
    public final void setAnonymous() {
        this.anonymous = true;
    }
    
    private void deleteTempFile() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }
    
    @Override
    public final void setArgument(Object value) {
        // Only String arguments replace payload; anything else, including null, leaves the current
        // payload unchanged.
        if(value instanceof String) {
            payload = (String) value;
        }
    }
    
    @Override
    public final void cleanup() {
        // Deletes the downloaded response file before the base cleanup, so an onDone consumer must
        // finish reading tempFile before cleanup runs.
        deleteTempFile();
        super.cleanup();
    }
    
    /**
     * The listener always receives the shared result, while the callback gets tempFile on success
     * and null otherwise. For outcomes decided in run, this executes on the worker thread, not the
     * caller's.
     */
    @Override
    protected final void onFinished(boolean success) {
        //通知结果给界面
        if(listener != null) {
            listener.onResult(result);
        }
        if(callback != null) {
            callback.onDone(success ? tempFile : null);
        }
    }

    @Override
    public final void execute() {
        // A null or empty payload fails at once with code -1 before any network work, calling
        // onFinished on the caller's thread.
        if(payload == null || payload.length() <= 0) {
            result.success = false;
            result.code = -1;
            result.message = AppFrame.getInstance().getContext().getString(R.string.txtParamError);//"同步失败:参数不全";
            onFinished(false);
            return ;
        }
        
        // The network counts as present if any NetworkInfo reports CONNECTED. With no
        // ConnectivityManager or no entries, the task fails with code -8.
        ConnectivityManager cm = (ConnectivityManager)AppFrame.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetWorkExist = false;
        if(cm != null) {
            NetworkInfo[] netWorkInfos = cm.getAllNetworkInfo();
            if(netWorkInfos != null) {// 获取网络信息
                for (int i = 0; i < netWorkInfos.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (netWorkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        isNetWorkExist = true;// 如果有可用网络连接，则返回true
                        break;
                    }
                }
            }
        }
        if(!isNetWorkExist) {
            result.success = false;
            result.code = -8;
            result.message = AppFrame.getInstance().getContext().getString(R.string.txtNoNetworkPrompt);//没有发现可用的网络连接. 
            onFinished(false);
            return;
        }
        
        // For a valid task execute returns here, before any result exists; the upload and its
        // reporting happen in run.
        new Thread(this).start();
    }

    /**
     * 压缩上传内容，并按4096字节分块用密钥异或
     * @param authBytes 异或密钥
     */
    private ByteArrayOutputStream compressPayload(byte[] authBytes) throws IOException {
        // Zips the UTF-8 payload as a single entry named content, then XORs the bytes in place.
        // ReferencedBuffer.toByteArray returns the stream's own array, so the returned stream
        // already holds the scrambled bytes.
        long requestSizeMax = 0;
        final byte[] content = payload.getBytes("utf-8");
        ByteArrayOutputStream requestStream = new ReferencedBuffer(this);
        if (content != null) {
            ZipOutputStream zos = null;
            try {
                zos = new ZipOutputStream(requestStream);
                zos.putNextEntry(new ZipEntry("content"));
                zos.write(content);
                zos.flush();
            } finally {
                if (zos != null) {
                    zos.close();
                }
            }
        }
        // bs.length is the buffer's capacity, which can exceed size(), so the XOR loop covers the
        // whole array while run sends only the first size() bytes.
        byte[] bs = requestStream.toByteArray();
        // 上传字节长度,循环加密
        int length = (int) Math.ceil(bs.length / 4096.0);
        for (int i = 0, start = 0; i < length; i++, start += 4096){
            requestSizeMax = Math.min(4096, bs.length - i * 4096);
            if (requestSizeMax <= 0) {
                break;
            }
            StringScrambler.xorBytes(bs, start, (int) requestSizeMax, authBytes);
        }
        return requestStream;
    }

    @Override
    public void run() {
        HttpURLConnection uploadHttpConn = null;
        OutputStream uploadOutputStream = null;
        ByteArrayOutputStream uploadBOS = null;
        try {
            // Every header below, including Content-Length, must be set before getOutputStream,
            // because that call opens the connection and request properties can no longer be
            // changed afterwards.
            URL postUrl = new URL(AppFrame.serverUrl + ":" + AppFrame.port + "/transfer");
            // 打开连接
            uploadHttpConn = (HttpURLConnection) postUrl.openConnection();
            // 设置输入输出
            uploadHttpConn.setDoInput(true);
            uploadHttpConn.setDoOutput(true);
            uploadHttpConn.setAllowUserInteraction(false);
            uploadHttpConn.setInstanceFollowRedirects(true);
            // Perform a HTTPost
            uploadHttpConn.setRequestMethod("POST");
            uploadHttpConn.setRequestProperty("Connection", "Keep-Alive");
            uploadHttpConn.setRequestProperty("content-type", "application/octet-stream");
            uploadHttpConn.setRequestProperty("X-format", "1");// 使用压缩格式
            uploadHttpConn.setRequestProperty("Accept-Encoding", "identity");//使用非gzip格式，Android默认是用gzip的方式
            
            // 设置Username和Password
            byte[] usernameBytes = null;
            // Anonymous mode sends the anonymous header and no Username or Password header, and it
            // derives the key from the bytes of the word anonymous.
            if (anonymous) {
                // 游客模式
                usernameBytes = "anonymous".getBytes("utf-8");
                uploadHttpConn.setRequestProperty("anonymous", "1");
            } else {
                // Explicit setters take precedence over UserInfo values. If both sources give
                // null, getBytes or trim throws and the task ends in the -4 branch.
                String nameStr = username != null ? username : UserInfo.getInstance().getUsername();
                String pwdStr = password != null ? password : UserInfo.getInstance().getPassword();
                // The key bytes are taken before trimming, while the Username header uses the
                // trimmed name, so surrounding spaces change only the key.
                usernameBytes = nameStr.getBytes("utf-8");
                nameStr = nameStr.trim();
                pwdStr = pwdStr.trim();
                uploadHttpConn.setRequestProperty("Username", "===" + Base64Encoder.encode(nameStr.getBytes("utf-8")));
                uploadHttpConn.setRequestProperty("Password", pwdStr);
            }
            
            // 由用户名字节生成内容加解密的密钥
            byte[] authBytes = StringScrambler.xorBytes(StringScrambler.xorKey(), 0, usernameBytes.length, usernameBytes);
            uploadBOS = compressPayload(authBytes);
            
            // 写请求长度头
            uploadHttpConn.setRequestProperty("Content-Length",
                    Integer.toString(uploadBOS.size()));
            
            // 建立输入流，向指向的URL传入参数
            uploadOutputStream = uploadHttpConn.getOutputStream();
            // 如果输出流获取失败,则提示错误
            if(uploadOutputStream == null) {
                // Code -3 means the server could not be reached: either a null output stream here
                // or a non-200 status below.
                result.success = false;
                result.code = -3;
                result.message = String.format("%s %s", 
                        AppFrame.getInstance().getContext().getString(R.string.txtWarningServerConnectionError1), "Can't open output stream!");//已无法连接到服务器。
                onFinished(false);
                return ;
            }

            //写流
            uploadOutputStream.write(uploadBOS.toByteArray(), 0, uploadBOS.size());
            uploadOutputStream.flush();
            // 连接，从上述url.openConnection()至此的配置必须要在connect之前完成，
            uploadHttpConn.connect();
            
            // 获取返回状态
            int respCode = uploadHttpConn.getResponseCode();
            // Only HTTP 200 leads to reading the response. After that, result.success, which
            // readResponse may clear, decides what onFinished reports.
            if(respCode != HttpURLConnection.HTTP_OK) {
                result.success = false;
                result.code = -3;
                result.message = String.format("%s %s", 
                        AppFrame.getInstance().getContext().getString(R.string.txtWarningServerConnectionError1), "ResponseCode = " + respCode);//已无法连接到服务器。
                onFinished(false);
                return ;
            } else {
                readResponse(uploadHttpConn, authBytes);
                //发送结果
                onFinished(result.success);
            }
        } catch (Exception e) {
            // The guard keeps any earlier failure code and avoids a second report; an exception
            // after a failure was already recorded ends without another onFinished call.
            if(result.success) {
                result.success = false;
                result.code = -4;
                result.message = AppFrame.getInstance().getContext().getString(R.string.txtExceptionOper) + e.getMessage();
                onFinished(false);
            }
        } finally {
            // 关闭流
            try {
                // Close errors are swallowed so that one failing close does not skip the others or
                // the disconnect.
                if (uploadOutputStream != null) {
                    uploadOutputStream.close();
                }
            } catch (Exception e) {
                // 忽略关闭异常
            }
            try {
                if (uploadBOS != null) {
                    uploadBOS.close();
                }
            } catch (Exception e) {
                // 忽略关闭异常
            }
            if (uploadHttpConn != null) {
                uploadHttpConn.disconnect();
            }
        }
    }

    /**
     * Stores the response body in a fresh tempFile. Without X-format 1 the bytes are copied
     * unchanged. With it, the body arrives in blocks of BufSize bytes, each XORed with authBytes,
     * is written to an intermediate zip file and is then unzipped into tempFile.
     */
    private void readResponse(HttpURLConnection uploadHttpConn, byte[] authBytes) throws IOException {
        if(uploadHttpConn != null) {
            // 删除上次下载的内容
            if (tempFile != null) {
                // The file from an earlier run of this task is removed before a new one is
                // created.
                deleteTempFile();
            }
            
            InputStream tempInputStream = null;
            OutputStream cachePos = null;
            File zipFile = null;
            boolean zipFlag = false;
            try {
                // 创建下载文件流
                tempInputStream = uploadHttpConn.getInputStream();
                // 获取临时文件路径
                String cachePath = AppFrame.getDataPath(null);
                File dir = new File(cachePath);
                String tempFileName = UUID.randomUUID().toString();
                // 判断是否为压缩流
                String responseFormat = uploadHttpConn.getHeaderField("X-format");
                if (responseFormat != null && responseFormat.equalsIgnoreCase("1")) {
                    zipFlag = true;
                }
                // Plain responses are stored without any XOR. The return still runs the finally
                // block, which closes both streams.
                if (!zipFlag) {
                    tempFile = File.createTempFile(tempFileName,".txt",dir);
                    cachePos = new FileOutputStream(tempFile);
                    byte[] cacheTemp = new byte[1024 * 4];
                    int readCount;// 读取长度值
                    while ((readCount = tempInputStream.read(cacheTemp)) != -1 && readCount > 0) {
                        cachePos.write(cacheTemp, 0, readCount);
                    }
                    return;
                }
                // 压缩块大小
                int BufSize = 1024 * 4;
                String formatSize = uploadHttpConn.getHeaderField("X-formatsize");
                // X-formatsize gives the block size in KB, so 8 means 8192-byte blocks. A
                // non-numeric value throws and ends in the -2 branch.
                if (formatSize != null) {
                    // 块长度由X-formatsize决定，单位KB
                    BufSize = Integer.parseInt(formatSize) * 1024;
                }
                // The zip file's prefix is the UUID minus its last three characters plus zp, which
                // keeps it distinct from the final file; createTempFile appends its own random
                // part to both.
                zipFile = File.createTempFile(tempFileName.substring(0, tempFileName.length() - 3) + "zp", ".txt", dir);
                cachePos = new FileOutputStream(zipFile);
                byte[] cacheTemp = new byte[BufSize];
                while (true) {
                    // 块下载长度
                    int currentPos = 0;
                    int readCount1;// 读取长度值
                    // Reads repeat until the block is full or the stream ends, so every block
                    // except the last holds exactly BufSize bytes before it is unscrambled.
                    do {
                        readCount1 = tempInputStream.read(cacheTemp, currentPos, BufSize - currentPos);
                        if (readCount1 <= 0 || readCount1 == -1) {
                            break;// 服务器断开流
                        }
                        currentPos += readCount1;
                    } while (currentPos < BufSize);// 达到块的长度
                    // 解密块
                    if (currentPos > 0) {
                        StringScrambler.xorBytes(cacheTemp, 0,
                                currentPos, authBytes);
                        cachePos.write(cacheTemp, 0, currentPos);
                    }
                    // When the body ends exactly on a block boundary, the loop runs once more,
                    // reads end-of-stream with currentPos 0, writes nothing and stops here. For
                    // example, 8192 bytes with 4096-byte blocks gives two full blocks and then one
                    // empty pass.
                    if (readCount1 <= 0) {
                        cachePos.close();
                        cachePos = null;
                        break;// 下载完毕
                    }
                }
                // The network stream is closed before the unscrambled zip file is reopened and
                // expanded into tempFile by ZipUtils.
                tempInputStream.close();
                // 解压流字节
                tempInputStream = new FileInputStream(zipFile);
                // 文件输出位置
                tempFile = File.createTempFile(tempFileName, ".txt", dir);
                cachePos = new FileOutputStream(tempFile);
                ZipUtils.unzipTo(tempInputStream, cachePos);
                tempInputStream.close();
                cachePos.close();
                if (zipFile != null && zipFile.exists()) {
                    zipFile.delete();// 删除临时文件
                }
            } catch (Exception ex) {
                // Code -2 is recorded only when no earlier failure exists. The exception is not
                // rethrown, so run still calls onFinished, now with success false.
                if(result.success) {
                    result.success = false;
                    result.code = -2;
                    result.message = AppFrame.getInstance().getContext().getString(R.string.txtCacheHttpError) + ex.getMessage();//远程主机强迫关闭了一个连接
                }
            } finally {
                if (tempInputStream != null) {
                    tempInputStream.close();
                }
                if (cachePos != null) {
                    cachePos.close();
                }
                // On the compressed path, the intermediate zip file is removed even when a step
                // failed.
                if (zipFlag && zipFile != null && zipFile.exists()) {
                    zipFile.delete();// 删除临时文件
                }
            }
        }
    }
}
