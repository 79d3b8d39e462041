/*
 * Serves one HTTP request on a worker thread. run splits the target into path and query. Paths
 * under /plupload either take a POST multipart upload into a directory that must lie inside
 * external storage and then answer with the plupload index.html, or stream a file from the web
 * root. Every other path goes to FileRequestHandler.process. serveFile streams in 1 KB chunks,
 * turns an open failure into 404 and any other failure into 406, and whichever branch runs, the
 * finally block in run closes the response.
 */
package org.jalvovia.files;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import org.jalvovia.util.CharsetUtil;
import org.simpleframework.http.Form;
import org.simpleframework.http.Part;
import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.test.flashtest.fileutil.MimeTypes;
import org.test.flashtest.pref.StoragePaths;

/**
 * 파일 전송 task
 *
 */
public final class FileTask implements Runnable
{
	private final Response response;
	private final Request request;
	/**
	 * Path and query are joined without the '?', so /plupload/ with query fileupload.do becomes
	 * /plupload/fileupload.do.
	 */
	private String requestPath;

	public FileTask(Request request, Response response)
	{
		this.response = response;
		this.request = request;
	}

	/**
	 * Sets the status and headers before copying the file. Content-Length is the file length cast
	 * to int, and both Date and Last-Modified carry the current time rather than the file's
	 * timestamp.
	 */
	private void serveFile(Request request, Response response, File file) throws IOException
	{
		FileInputStream in = null;
		OutputStream out = null;
		byte[] buf = new byte[1024];
		long now = System.currentTimeMillis();
		int num;
		response.setCode(200);
		response.setText("OK");
		/**
		 * 요청 문서의 치환 코드 셋을 설정한다.
		 */
		List<Locale> acceptLangs = request.getLocales();
		String encode = (acceptLangs.size() > 0) ? CharsetUtil.getCharset(acceptLangs.get(0)) : "UTF-8";
		if (TextUtils.isEmpty(encode))
			encode = "UTF-8";
		// the response is always sent as UTF-8, whatever the client's locale
		encode = "UTF-8";
		/**
		 * 확장자에따라 컨텐트 타입을 설정한다.
		 */
		// 확장자에 따라 timetype을 변환하거나 "text/plain"값을 설정한다.
		String fileName = file.getName().toLowerCase();
		String mimeType = "";
		int pos = fileName.lastIndexOf('.');
		// Takes the text after the last dot only when the dot is not the final character, so names
		// such as notes. and noext both end up as text/plain.
		if (pos >= 0 && pos < fileName.length() - 1)
		{
			mimeType = MimeTypes.getMimeType(fileName.substring(pos + 1));
		}
		if (TextUtils.isEmpty(mimeType))
			mimeType = "text/plain";

		//text/plain인 경우 웹브라우져에서 열수 있도록 컨텐트 타입을 text/html로 바꿔준다.
		if (mimeType.equals("text/plain"))
		{
			// Plain text, including any extension MimeTypes does not know, is sent as text/html
			// with the fixed name temp.txt so a browser shows it inline.
			response.set("Content-Type", "text/html; charset=" + encode);
			response.set("charset", encode);
			response.add("Content-Disposition", "inline;filename=\"temp.txt\"");
		}
		else
		{
			response.set("Content-Type", mimeType);
			response.add("Content-Disposition", "inline;filename=\"" + file.getName() + "\"");
		}
		
		
		response.set("Server", "Apache/1.3.27 (Unix) mod_perl/1.27");
		response.set("Content-Length", (int) file.length());
		response.set("Connection", "keep-alive");

		response.setDate("Date", now);
		response.setDate("Last-Modified", now);

		out = response.getOutputStream();
		FileNotFoundException notFoundEx = null;
		Exception notAcceptable = null;
		try
		{
			in = new FileInputStream(file);
			// Each 1 KB chunk waits 10 ms before it is written, which caps the copy at roughly 100
			// KB per second; an interrupt only skips that wait.
			num = in.read(buf, 0, 1024);
			while (num != -1)
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{

				}
				out.write(buf, 0, num);
				num = in.read(buf, 0, 1024);
			}
			out.flush();
			response.close();
		}
		catch (FileNotFoundException fnfe)
		{
			// The FileInputStream constructor throws this before any byte has been written, so the
			// 404 body still follows the headers here.
			notFoundEx = fnfe;
		}
		catch (Exception ex)
		{
			// Any other failure, including an IOException part way through the copy, is answered
			// as 406.
			notAcceptable = ex;

		}
		finally
		{

			// Only one of the three branches runs; each closes the output stream and, if it was
			// opened, the input, ignoring errors on close.
			if (notFoundEx != null)
			{
				try
				{
					response.setCode(404);
					response.setText("File Not Found");
					response.set("Content-Type", "text/html");
					// 23 is the byte length of the body written next; the 406 body has the same
					// length.
					response.set("Content-Length", 23);
					out.write("<h1>File Not Found</h1>".getBytes());
				}
				finally
				{
					try
					{
						out.close();
					}
					catch (Exception ioe)
					{
					}
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (Exception ioe)
						{
						}
					}
				}
			}
			else if (notAcceptable != null)
			{
				try
				{
					response.setCode(406);
					response.setText("Not Acceptable");
					response.set("Content-Type", "text/html");
					response.set("Content-Length", 23);
					out.write("<h1>Not Acceptable</h1>".getBytes());
				}
				finally
				{
					try
					{
						out.close();
					}
					catch (Exception ioe)
					{
					}
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (Exception ioe)
						{
						}
					}
				}
			}
			else
			{
				try
				{
					out.close();
				}
				catch (Exception ioe)
				{
				}
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (Exception ioe)
					{
					}
				}
			}
		}
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The
	 * separator is appended before the prefix test so that /sdcard2/x is not taken as inside
	 * /sdcard, and the base itself counts as within.
	 */
	static boolean isWithin(File base, File file) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(basePath))
			return true;
		if (!basePath.endsWith(File.separator))
			basePath += File.separator;
		return filePath.startsWith(basePath);
	}

	/** The raw query after '?', or null when there is none. */
	private static String getQuery(Request request)
	{
		String target = request.getTarget();
		int pos = target.indexOf('?');
		return pos < 0 ? null : target.substring(pos + 1);
	}

	/**
	 * Returns false, after deleting the partial file, when an IOException occurs while writing.
	 */
	private static boolean saveUpload(Part item, File dir)
	{

		String fileName = item.getFileName();
		// Keeps only the part after the last separator of the client-sent name, so dir/a.jpg is
		// saved as a.jpg; a name that ends in the separator is kept whole.
		if(fileName.lastIndexOf(File.separator) != -1){
			int pos = fileName.lastIndexOf(File.separator);
			if(fileName.length() > (pos + 1)){
				fileName = fileName.substring(pos + 1);
			}
		}
		System.out.print("file upload start> " + fileName);
		File rFile = new File(dir, fileName);
		FileOutputStream fos = null;
		try
		{
			InputStream in = item.getInputStream();
			fos = new FileOutputStream(rFile);
			long uploadProgress = 0;
			byte[] buffer = new byte[100 * 1024]; //100k
			int readed = 0;
			// Copies in 100 KB blocks with a 20 ms pause per block and logs the running byte
			// count; the loop stops when a read returns 0 or end of stream.
			while ((readed = in.read(buffer)) > 0)
			{
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				fos.write(buffer, 0, readed);
				fos.flush();
				uploadProgress += readed;
				System.out.println("file uploading> " + uploadProgress + "byte");
			}
			fos.close();
		}
		catch (IOException e)
		{
			System.out.println("file upload error");
			e.printStackTrace();
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException ioe)
				{
				}
				// The delete sits inside the fos != null check, so a failure before the file was
				// opened leaves nothing to remove.
				rFile.delete();
			}
			return false;
		}
		System.out.println("file upload completed");
		return true;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void run()
	{
		try
		{

			String path = request.getPath().getPath();
			String query = getQuery(request);
			
			requestPath = path + (query != null ? query : "");
			if (requestPath.startsWith("/plupload"))
			{
				// Only the exact query fileupload.do uploads; a non-POST request with that query
				// gets no body, only the close in finally.
				if("fileupload.do".equals(query)){
					if ("POST".equalsIgnoreCase(request.getMethod()))
					{
						String dir = request.getParameter("dir");
						if (TextUtils.isEmpty(dir))
							return;

						File dirFile = new File(dir);
						// The target directory must already exist and lie inside external storage;
						// otherwise the request ends with nothing sent but the close.
						if (!(dirFile.exists() && dirFile.isDirectory()) || !isWithin(Environment.getExternalStorageDirectory(), dirFile))
							return;

						Form form = request.getForm();
						List<Part> itemList = form.getParts();
						boolean saved = true;
						for (Part item : itemList)
						{
							if (item.isFile())
							{
								// The &= operator still calls saveUpload for every remaining part
								// after a failure, so one bad part does not stop the others being
								// saved.
								saved &= saveUpload(item, dirFile);
							}
						}
						if (!saved)
						{
							response.setCode(500);
							response.setText("Upload Failed");
							return;
						}
						File indexFile = new File(StoragePaths.pluploadDir, "index.html");
						serveFile(request, response, indexFile);
						return;
					}
				}else{
					// requestPath includes the /plupload prefix and any query text and is resolved
					// against the web root; isWithin rejects targets whose canonical path leaves
					// it.
					File file = new File(StoragePaths.webRootDir, requestPath);
					File root = new File(StoragePaths.webRootDir, ".");
					if (!isWithin(root, file))
						return;
					serveFile(request, response, file);
				}
			}
			else
			{

				new FileRequestHandler().process(request, response);
				return;
			}

		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			// the branches that return early would otherwise leave the client waiting
			try
			{
				response.close();
			}
			catch (Exception e)
			{
			}
		}
	}

}
