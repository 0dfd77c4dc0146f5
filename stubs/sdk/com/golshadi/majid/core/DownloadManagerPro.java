// Working replacement for the golshadi DownloadManagerPro: downloads each task whole with HttpURLConnection on a worker thread.
package com.golshadi.majid.core;

import android.content.Context;
import android.os.Environment;

import com.golshadi.majid.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerPro {

	private String saveFolder;
	private DownloadManagerListener listener;
	/** Each task is {saveName, url}; its token is its index. */
	private List<String[]> tasks = new ArrayList<String[]>();

	public DownloadManagerPro(Context context) {
	}

	/** The folder is relative to external storage; maxChunks does not apply, a task downloads whole. */
	public void init(String sdCardFolderAddress, int maxChunks, DownloadManagerListener listener) {
		File folder = new File(Environment.getExternalStorageDirectory(), sdCardFolderAddress);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		saveFolder = folder.getPath();
		this.listener = listener;
	}

	/** The file is named saveName plus the URL's extension and replaces one of that name (every caller overwrites). */
	public synchronized int addTask(String saveName, String url, boolean overwrite, boolean priority) {
		tasks.add(new String[] { saveName, url });
		return tasks.size() - 1;
	}

	public void startDownload(final int token) throws IOException {
		final String[] task;
		synchronized (this) {
			task = tasks.get(token);
		}
		new Thread() {
			@Override
			public void run() {
				listener.OnDownloadStarted(token);
				File file, part;
				try {
					URL url = new URL(task[1]);
					String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
					String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
					file = new File(saveFolder, task[0] + extension);
					part = new File(saveFolder, task[0] + extension + ".part");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						listener.onDownloadProcess(token, total > 0 ? done * 100.0 / total : 0, done);
					}
					out.close();
					in.close();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
					listener.connectionLost(token);
					return;
				}
				listener.OnDownloadFinished(token);
				listener.OnDownloadRebuildStart(token);
				file.delete();
				part.renameTo(file);
				listener.OnDownloadRebuildFinished(token);
				listener.OnDownloadCompleted(token);
			}
		}.start();
	}
}
