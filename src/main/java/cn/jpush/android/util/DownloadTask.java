/*
 * Runnable that downloads one URL over HTTP GET into a directory and reports the outcome through a
 * DownloadCallback. It takes the file name from the text after the URL's last slash and refuses
 * names that would resolve outside the directory. An existing file whose size equals the non-zero
 * reported content length is reused. Otherwise the file is recreated and the body is copied in 1
 * KB chunks. Streams and the client's connection manager are released in the finally block on
 * every path.
 */
package cn.jpush.android.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask implements Runnable {
	final String url;
	final String dir;
	final DownloadCallback callback;
	DownloadTask(String url, String dir, DownloadCallback callback) {
		this.url = url;
		this.dir = dir;
		this.callback = callback;
	}
	@Override
	public final void run() {
		DefaultHttpClient downClient = HttpUtils.createClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse downResponse = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		File downloadFile = null;
		InputStream in = null;
		try {
			downResponse = downClient.execute(httpget);
			if(downResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK ){
				long downFileLength = downResponse.getEntity().getContentLength();

				// Example: for a URL ending in /files/app.apk the name is app.apk; any query
				// string stays part of the name.
				int index = url.lastIndexOf("/");
				String name = url.substring(index + 1);
				downloadFile = new File(dir,name);
				// Comparing canonical paths resolves segments such as .. and links, so a name that
				// would place the file anywhere but directly inside dir is refused with false and
				// an empty path.
				File baseDir = new File(dir, ".").getCanonicalFile();
				if (!baseDir.equals(downloadFile.getCanonicalFile().getParentFile())) {
					callback.onResult(false,"");
					return;
				}

				if(downloadFile.exists()){
					// A file with the same size as the reported length is returned without a
					// request body being read; a length of zero, or the negative value sent when
					// the length is unknown, never matches, so the file is fetched again.
					if(downloadFile.length() == downFileLength && downFileLength != 0){
						callback.onResult(true,downloadFile.getAbsolutePath());
						return;
					}else{
						downloadFile.delete();
						downloadFile.createNewFile();
					}
				}else{
					// The directory is made only when missing; if it cannot be made, createNewFile
					// throws and the catch reports false.
					File file = new File(dir);
					if(!file.exists()){
						file.mkdirs();
					}
					downloadFile.createNewFile();
				}
				
				in = downResponse.getEntity().getContent();
				bis = new BufferedInputStream(in);
				fos = new FileOutputStream(downloadFile);
				byte[] data = new byte[1024];
				int len;
				while ((len = bis.read(data)) != -1) {
					fos.write(data, 0, len);
				}
				fos.flush();
				callback.onResult(true,downloadFile.getAbsolutePath());
					
			}else{
				callback.onResult(false,"");
			}
		} catch (Exception e) {
			// Any exception from the request, the path checks or the copy reports false with an
			// empty path.
			Logger.failure();
			callback.onResult(false,"");
		} finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			// Each task builds its own client, so this shutdown closes only this download's
			// connections.
			downClient.getConnectionManager().shutdown();
		}
	}
}
