/*
 * Writes timestamped lines to a log file under the disk cache directory and reads back a single
 * error log. Each instance opens its writer once, in the constructor. In append mode it reuses a
 * fixed file that is deleted once it passes 900 KB; otherwise it creates a new buffered file with
 * a timestamp suffix. write then prefixes each line with the time and flushes it. The static
 * readErrorLog resolves and caches the error log path, returns the log's text and deletes the
 * file.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileLogger
{
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"[yyyyMMdd-HH:mm:ss] ");

	/**
	 * Set lazily by readErrorLog; clearErrorLog builds its File from this path directly, so
	 * readErrorLog must have run first.
	 */
	public static String errorLogPath;
	public static String readErrorLog(Context context)
	{
		String log = null;
		if (errorLogPath == null)
		{
			StringBuilder sb = new StringBuilder();
			File file = DiskCache.getDiskCacheDir(context, "/log/error");
			sb.append(file.getAbsolutePath());
			sb.append("/");
			sb.append("ixvodex.error");
			errorLogPath = sb.toString();
		}
		File file = new File(errorLogPath);
		// Returns null when no error log exists; otherwise every line is rejoined with CRLF, so
		// the returned text ends in CRLF.
		if (file.exists())
		{
			FileReader fileReader = null;
			BufferedReader bufferReader = null;
			StringBuffer sb = new StringBuffer();
			try
			{
				fileReader = new FileReader(file);
				bufferReader = new BufferedReader(fileReader);
				String temp = null;
				while ((temp = bufferReader.readLine()) != null)
				{
					sb.append(temp);
					sb.append("\r\n");
				}
			}catch (IOException e)
			{
			}finally
			{
				try
				{
					bufferReader.close();
					// Deleting after a successful close means each logged error is handed back by
					// at most one call.
					file.delete();
				}catch (IOException e)
				{
				}
			}
			log = sb.toString();
		}
		return log;
	}

	public static void clearErrorLog()
	{
		File file = new File(errorLogPath);
		if (file.exists())
		{
			file.delete();
		}
	}

	private static String timestampFileName()
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
		String time = dateFormat.format(new Date());
		return time;
	}

	private Writer writer;
	private String filePath;

	public void write(String content){
		try
		{
			// Flushing after every line pushes output to disk at once, even through the 50 KB
			// buffer; failures are printed, not thrown.
			writer.write(timeFormat.format(new Date()));
			writer.write(content);
			writer.write("\r\n");
			writer.flush();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public FileLogger(Context context, String dir, String fileName,
			String ext, boolean append) throws Exception
	{
		File file = DiskCache.getDiskCacheDir(context, dir);
		// A null ext gives the default .log extension.
		if (ext == null)
			open(file.getAbsolutePath()+"/"+fileName+".log", append);
		else
			open(file.getAbsolutePath()+"/"+fileName+"."+ext, append);
	}

	protected void open(String filePath, boolean append) throws IOException
	{
		if (append)
		{
			File file = new File(filePath);
			// The file is deleted once it exceeds 921,600 bytes (900 × 1024), so appending starts
			// again from an empty file.
			if (file.exists() && file.length() > 900 * 1024)
			{
				file.delete();
			}
			this.filePath = file.getAbsolutePath();
			writer = new FileWriter(this.filePath, true);
		}else
		{
			// Never overwrites: app.log becomes app.log-yyyyMMdd-HHmmss, written through a
			// 51,200-char buffer.
			File file = new File(filePath + "-" + timestampFileName());
			this.filePath = file.getAbsolutePath();
			try
			{
				writer = new BufferedWriter(new FileWriter(this.filePath),
						50 * 1024);
			}catch (IllegalArgumentException e)
			{
			}
		}
		

	}

	public void close()
	{
		try
		{
			if (writer != null)
				writer.close();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Closes the writer if the owner never called close.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		close();
	}
}
