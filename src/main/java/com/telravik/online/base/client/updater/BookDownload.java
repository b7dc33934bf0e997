/*
 * Keeps downloaded book text files under one relative directory and finds each one by the last
 * segment of the BookBean's path. getFile and isHasBook check whether that file already exists.
 * download hands the path, directory and file name to DownloadUtil and turns its callbacks into
 * OnClickLisetener calls.
 */
package com.telravik.online.base.client.updater;

import android.content.Context;

import com.common.client.impl.OnClickLisetener;
import com.common.client.util.LogUtil;
import com.common.client.util.StringUtil;
import com.telravik.online.base.client.model.BookBean;

import java.io.File;
import java.io.IOException;

public class BookDownload {

	public BookDownload(Context mContext) {
		super();
		// The directory is relative, download/<package name>/txt/, and getFile resolves it through
		// DownloadUtil.isExistDir before building the file.
		this.dir = "download" + File.separator +  mContext.getPackageName() + File.separator
				+ "txt/";
	}

	private String dir = "";

	/**
	 * True only when getFile returns a file, so an invalid path, a missing file or an IOException
	 * all give false.
	 */
	public boolean isHasBook(BookBean bean) {
		File file = getFile(bean);
		return file == null ? false : true;
	}

	public File getFile(BookBean bean) {
		// A path that fails StringUtil.isValid skips the lookup and returns null.
		if (StringUtil.isValid(bean.getPath())) {
			try {
				String dirname = DownloadUtil.getInstance().isExistDir(dir);

				File file = new File(dirname + File.separator + getFileName(bean));
				if (file.exists()) {
					LogUtil.log("URL", file.getAbsolutePath());
					return file;
				} else {
					LogUtil.log("URL", "不存在");
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	private String getFileName(BookBean bean) {
		if (StringUtil.isValid(bean.getPath())) {
			// The substring starts at the last separator and keeps it: a path ending in
			// /books/a.txt yields /a.txt.
			return bean.getPath().substring(bean.getPath().lastIndexOf(File.separator));
		} else
			return "";

	}

	public void download(final Context myContext,final BookBean bookBean, final OnClickLisetener<BookBean> listener) {
		LogUtil.log("URL", bookBean.getPath() + "---------------------" + dir + "--------------------" + getFileName(bookBean)+ "----///");
		// The listener gets what=1, process=1, isOK=true on success; what=2, the progress and
		// isOK=false while downloading; and what=-1, process=0, isOK=false on failure. A null
		// listener is skipped.
		DownloadUtil.getInstance().download(bookBean.getPath(), dir, getFileName(bookBean),
				new DownloadUtil.OnDownloadListener() {
					@Override
					public void onDownloadSuccess(String path) {

						LogUtil.log("URL", "下载完成");
						if (listener != null)
							listener.onClicked(1, 1, bookBean, true);

					}

					@Override
					public void onDownloading(int progress) {
						LogUtil.log("URL", "下载" + progress);
						if (listener != null)
							listener.onClicked(2, progress, bookBean, false);

					}

					@Override
					public void onDownloadFailed() {
						LogUtil.log("URL", "下载失败");
						if (listener != null)
							listener.onClicked(-1, 0, bookBean, false);
					}
				});

	}
}
