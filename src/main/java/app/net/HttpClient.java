/*
 * Sends HTTP/1.1 GET and POST requests by writing the request text straight onto a plain or TLS
 * socket and parsing the reply byte by byte. A call goes from get or post through request into
 * execute. execute splits the URL into host, port and path, builds the headers (adding cookies
 * from the static CookieManager) and writes the body. It then reads the status line and headers
 * into a JSONObject and reads the body by Content-Length, by chunked framing or until close,
 * unzipping gzip. A Location header makes execute call itself for the next hop, and socket errors
 * make it sleep and call itself with one retry fewer.
 */
package app.net;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

final class HttpClient {
	/**
	 * Static, so the context from the most recently constructed instance is used by every
	 * instance; the cookie manager is created from it lazily on the first execute.
	 */
	private static Context context;
	private static CookieManager cookieManager;
	/**
	 * Taken from the platform default on the first https request and then reused by this instance.
	 */
	private SSLSocketFactory sslSocketFactory;
	private boolean verbose = false;
	/**
	 * Starting retry count: retry runs from 8 down to -1 before an error is returned, so a call
	 * makes at most ten attempts, and each redirect hop starts again at this value.
	 */
	private int maxRetries=8;
	/**
	 * Read timeout in milliseconds, set on each socket after it connects.
	 */
	private int timeoutMillis=15000;	
	

	private HttpClient() {

	}
	HttpClient(Context context) {
		this.context = context;

	}

	/**
	 * Method code 2 selects GET; 30 is the redirect budget.
	 */
	HttpResponse get(String url, Map<String, String> headers) {
		return request(url, 2, "utf-8", headers, null, true, 30, null);
	}

	/**
	 * Method code 1 is the only value that sends a request body.
	 */
	HttpResponse post(String url, Map<String, String> headers, Object postData) {
		return request(url, 1, "utf-8", headers, postData, true, 30, null);
	}

	final HttpResponse request(String url, int method, String encoding,
			Map<String, String> headers, Object postData,
			boolean followRedirect, int redirectsLeft, RedirectTarget redirectTarget) {
		// The first attempt has no redirect list yet and the full retry count.
		return execute(url, method, encoding, headers, postData, followRedirect, redirectsLeft, redirectTarget, null, maxRetries);
	}

	private HttpResponse execute(String url, int method, String encoding,
			Map<String, String> headers, Object postData,
			boolean followRedirect, int redirectsLeft, RedirectTarget redirectTarget,
			List<HttpResponse> redirects, int retry) {
		Socket socket = null;
		InputStream bis = null;
		OutputStream bos = null;
		try {
			// Only spaces are escaped; other characters are sent as given.
			url = url.replace(" ", "%20");
			int i = url.indexOf('?');

			String subUrl, path;

			if (i >= 0) {
				subUrl = url.substring(0, i);
			} else {
				subUrl = url;
			}

			int k = subUrl.indexOf("//") + 2;
			subUrl = subUrl.substring(k);
			int p = subUrl.indexOf('/');
			if (p > 0) {
				path = url.substring(k + p).trim();
				subUrl = subUrl.substring(0, p);
			} else {
				path = i >= 0 ? "/" + url.substring(i) : "/";
			}

			int port = 0;
			// The port is the text after the last colon; a non-numeric port throws, and the catch
			// below returns it as an error response.
			i = subUrl.lastIndexOf(':');
			if (i > 0) {
				port = Integer.parseInt(subUrl.substring(i + 1));
				subUrl = subUrl.substring(0, i);
			}

			if (port <= 0) {
				if (url.startsWith("https")) {
					port = 443;
				} else {
					port = 80;
				}
			}

			if (cookieManager == null && context != null) {
				CookieSyncManager.createInstance(context);
				cookieManager = CookieManager.getInstance();
			}

			if (url.startsWith("https")) {
				if (port == -1) {
					port = 443;
				}
				if (sslSocketFactory == null) {
					sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				}
				SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(subUrl, port);
				// the raw socket does not check the host name on its own
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(subUrl, sslSocket.getSession())) {
					sslSocket.close();
					throw new SSLPeerUnverifiedException("Host name not verified: " + subUrl);
				}
				socket = sslSocket;
			} else {
				socket = new Socket(subUrl, port);
			}
            
			socket.setSoTimeout(timeoutMillis);
			bos = socket.getOutputStream();
			StringBuilder builder = new StringBuilder();
			builder.append((method == 2 ? "GET" : "POST") + " " + path
					+ " HTTP/1.1\r\n");
			// Caller headers are put after the defaults, so they replace them; HashMap order
			// decides the order the lines are written in.
			Map<String, String> allHeaders = new HashMap<String, String>();
			allHeaders.put("Host", subUrl);
		
			allHeaders
					.put("User-Agent",
							 "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:17.0) Gecko/20100101 Firefox/17.0"
							);
					
			allHeaders
					.put("Accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
			allHeaders.put("Accept-Encoding", "gzip");

			if (cookieManager != null) {
				// Only the four defaults are in the map here, so the cookie jar is always
				// consulted; a Cookie in the caller's headers then replaces it through putAll.
				String cook = allHeaders.get("Cookie");
				if (cook == null) {
					cook = cookieManager.getCookie(url);
				}
				if (!HttpUtil.isEmpty(cook))
					allHeaders.put("Cookie",cook);
			}

			if (headers != null) {
				allHeaders.putAll(headers);
			}
			// the body of a reply with neither length nor chunks is read until the server closes
			if (!allHeaders.containsKey("Connection")) {
				allHeaders.put("Connection", "close");
			}
            
			
			// GET: header lines and the blank line only, with no body.
			if (method != 1) {
				if (allHeaders.size() > 0) {
					Set<Map.Entry<String, String>> entrys = allHeaders.entrySet();
					for (Map.Entry<String, String> entry : entrys) {
						builder.append(entry.getKey() + ": " + entry.getValue()
								+ "\r\n");
					}
				}

				builder.append("\r\n");
				bos.write(builder.toString().getBytes(encoding));

			} else {
				// Body rules: a Map becomes form data with URL-encoded values and raw keys, e.g.
				// {a="1 b", c="x"} gives "a=1+b&c=x"; byte[] is sent as is; Object[] is streamed;
				// anything else is sent as its toString bytes.
				byte[] body = new byte[0];

				boolean isArray = false;
				if (postData != null) {
					if (postData instanceof Map<?, ?>) {
						Map<?, ?> postMap = (Map<?, ?>) postData;
						StringBuilder poseBuilder = new StringBuilder();
						Set<?> set = postMap.entrySet();
						Iterator<?> it = set.iterator();
						int count = 0;
						while (it.hasNext()) {
							Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it
									.next();
							if (count > 0) {
								poseBuilder.append("&");
							}
							poseBuilder.append(entry.getKey()
									+ "="
									+ URLEncoder.encode(entry.getValue() + "",
											encoding));
							count++;
						}
						body = poseBuilder.toString().getBytes(encoding);
					} else if (postData instanceof byte[]) {
						body = (byte[]) postData;
					} else if (postData instanceof Object[]) {
						// { InputStream body, content length }
						isArray = true;
					} else {
						body = postData.toString().getBytes(encoding);
					}
				}

				if (!allHeaders.containsKey("Content-Type")) {
					allHeaders.put("Content-Type",
							"application/x-www-form-urlencoded");
				}

				// A streamed body gets Content-Length only when array[1] is non-null.
				if (!isArray) {
					allHeaders.put("Content-Length", body.length + "");
				} else {
					Object[] array = (Object[]) postData;
					Object len = array[1];
					if (len != null) {
						allHeaders.put("Content-Length", len + "");
					}
				}

				// Connection is always present by now, so POST requests always send "close",
				// whatever the caller passed.
				if (allHeaders.containsKey("Connection")) {
					allHeaders.put("Connection", "close");
				}
				
				if (allHeaders.size() > 0) {
					Set<Map.Entry<String, String>> entrys = allHeaders.entrySet();
					for (Map.Entry<String, String> entry : entrys) {
						builder.append(entry.getKey() + ": " + entry.getValue()
								+ "\r\n");
					}
				}
				builder.append("\r\n");

				bos.write(builder.toString().getBytes(encoding));

				if (!isArray) {
					bos.write(body);
				} else {
					Object[] array = (Object[]) postData;
					InputStream bis2 = (InputStream) array[0];
					// Copies the caller's stream onto the socket with HttpUtil.flushOut after the
					// headers are written.
					HttpUtil.flushOut(bis2, bos);
				}
			}

			bos.flush();
            
			
			
			// The builder is reused to collect each reply header line.
			builder.delete(0, builder.length());

			bis = socket.getInputStream();

			// n counts CRLF pairs in a row: the first ends a line and a second in a row (the blank
			// line) ends the headers; any other character brings n back to 0.
			int n = 0, read = 0;
			int lines = 0;
			char ch;
			boolean isRead = true;
		
			JSONObject hs = new JSONObject();
            int statusCode=0;
			while (isRead && (read = bis.read()) != -1) {
				ch = (char) read;
				switch (ch) {
				case '\r':
					read = bis.read();
					if (read == -1) {
						isRead = false;
						break;
					}

					ch = (char) read;
					// A CR without LF falls through to default, so the character after it is
					// appended to the line.
					if (ch == '\n') {
						n++;
						if (n == 1) {

							String s = builder.toString();
							builder.delete(0, builder.length());
							// The first line is the status line; later lines are headers.
							if (++lines > 1) {
								if (cookieManager != null
										&& (s.startsWith("Set-Cookie:") || s
										.startsWith("set-cookie2:"))) {
									// Each Set-Cookie line goes to the cookie manager, although hs
									// keeps only the last value of a repeated header.
									String cookie = s.substring(s.indexOf(':') + 1).trim();
									cookieManager.setCookie(url, cookie);
								}

								int colon = s.indexOf(':');
								String key = s.substring(0, colon);
								String value = s.substring(colon + 1).trim();
								
								// Keys are lowercased, so later lookups use names such as
								// "content-length".
								hs.put(key.toLowerCase(), value);
							} else {
								// status line, e.g. "HTTP/1.1 200 OK"
								try {
									// Takes the second space-separated token; on any parse failure
									// statusCode stays 0.
									statusCode = Integer.parseInt(s.split(" ")[1]);
								} catch (Exception e) {
								}
							}

							break;

						} else if (n == 2) {
							// empty line: end of headers
							isRead = false;
						}
						break;
					}
				default:
					if (n > 0) {
						n--;
					}

					builder.append(ch);
				}
			}

			byte[] bs = null;

			HttpResponse response = null;
            
			// The body is read and a response built only when followRedirect is true.
			if (followRedirect) {
				boolean isGzipped = "gzip".equals(hs.optString("content-encoding", ""));
				 
				String contentLength = hs.optString("content-length");
				String transferEncoding = hs.optString("transfer-encoding", "");
				
				// Reads until lenInt bytes arrive or the stream ends; a length of 0 gives an empty
				// body.
				if (!HttpUtil.isEmpty(contentLength)) {
					int lenInt = Integer.parseInt(contentLength);
					if (lenInt < 0) {
						throw new IOException("Invalid content length: " + contentLength);
					}
					ByteArrayOutputStream bos1 = new ByteArrayOutputStream(
							Math.min(lenInt, 4096));

					byte[] buffer = new byte[Math.min(lenInt, 4096)];
					int lt = lenInt;
					while (lt > 0 && (read = bis.read(buffer, 0, Math.min(lt, buffer.length))) > 0) {
						lt -= read;

						bos1.write(buffer, 0, read);
					}

					bs = bos1.toByteArray();
					bos1.close();
                    if (isGzipped) {
                    	 bs=gunzip(bs);	
     				}
				} else if ("chunked".equalsIgnoreCase(transferEncoding)) {
					ByteArrayOutputStream bos1 = new ByteArrayOutputStream(
							4096);
					builder.delete(0, builder.length());
					// State 0 collects the hex size line; state 1 copies that many bytes. The CRLF
					// after each chunk is skipped as an empty line, and a size of 0 ends the body,
					// e.g. "1a" means 26 bytes.
					int state = 0;
					int chunkSize = 0;
					while (true) {
						if (state == 0) {
							read = bis.read();
							if (read == '\r' || read == '\n') {
								if (builder.length() == 0) {
									continue;
								}

								// Drops the LF that follows the CR of the size line.
								bis.read();
								state = 1;
								chunkSize = Integer.parseInt(
										builder.toString(), 16);
								if (chunkSize < 0) {
									throw new IOException("Invalid chunk size: " + builder);
								}
								builder.delete(0, builder.length());

								if (chunkSize == 0) {
									break;
								}
							} else if (read != -1) {
								
								builder.append((char) read);
							} else {
								break;
							}
						} else if (state == 1) {
							byte[] buffer = new byte[Math.min(chunkSize, 4096)];
							int lt = chunkSize;

							while (lt > 0 && (read = bis.read(buffer, 0, Math.min(lt, buffer.length))) > 0) {
								lt -= read;

								bos1.write(buffer, 0, read);
							}

							state = 0;
						}
					}

					bs = bos1.toByteArray();
					bos1.close();
                    if (isGzipped) {
 	                  bs=gunzip(bs);	
 	                  
					}
				} else {
					// neither length nor chunked: read until the connection closes
					ByteArrayOutputStream bos1 = new ByteArrayOutputStream(
							4096);
					// Relies on the server closing the connection, as asked by the Connection
					// header.
					byte[] buffer = new byte[4096];
					while ((read = bis.read(buffer)) > 0) {
						bos1.write(buffer, 0, read);
					}

					bs = bos1.toByteArray();
					bos1.close();
					if (isGzipped) {
						bs=gunzip(bs);	
					}
				}
				response = new HttpResponse(url, hs, bs, encoding,statusCode);
			}

			// Closes this connection before any redirect opens the next; the finally block closes
			// again and ignores errors.
			bos.close();
			bis.close();
			socket.close();

			// Any reply with a location header is followed, whatever its status; with no hops left
			// the RuntimeException is caught below and returned as an error response.
			if (hs.has("location")) {
				if (redirectsLeft == 0)
					throw new RuntimeException("Max redirects reached.");
				String uri = hs.optString("location", "");
				if (!HttpUtil.isEmpty(uri)) {
					URL base = new URL(url);
					if (!uri.startsWith("http"))
						uri = new URL(base, uri).toString();
					
					// The URL from redirectTarget replaces the Location one; null stops here and
					// returns this response with the hops so far.
					if (redirectTarget != null) {
						base.toExternalForm();
						uri = redirectTarget.getUrl();
						if (uri == null) {
							if (redirects != null) {
								response.redirects = redirects;
							}
							return response;
						}
					}
					if (redirects == null) {
						redirects = new ArrayList<HttpResponse>();
					}
                    // Each hop is appended before the next request, so the list stays in hop order
                    // and ends up on the final response.
                    redirects.add(response);
					// 307 and 308 repeat the method and body; every other status goes on as a GET
					// with no body.
					switch (statusCode) {
					case 307:
					case 308:
						redirectsLeft--;
						response = execute(uri, method, encoding, headers,
								postData, followRedirect, redirectsLeft, redirectTarget,
								redirects, maxRetries);
						break;
					default:
						redirectsLeft--;
						response = execute(uri, 2, encoding, headers,
								null, followRedirect, redirectsLeft, redirectTarget, redirects,
								maxRetries);
						break;
					}
					return response;
				}
			}

			if (redirects != null) {
				response.redirects = redirects;
			}
			// Prints a console warning with status and URL when the body is empty.
			if (bs == null || bs.length <= 0) {
				if (followRedirect) {
					System.out.println("Console: 警告：无内容,"+statusCode+" "+url);
				}
			}

			return response;
		} catch (Throwable e) {
			// Socket errors with retries left leave the catch without returning, so the finally
			// block closes everything and the code after it retries; any other failure becomes an
			// error response carrying the redirects so far.
			if ((e instanceof SocketTimeoutException || e instanceof SocketException)
					&& retry >= 0) {

			} else {
				HttpResponse errorResponse = new HttpResponse(url, e);
				if (redirects != null) {
					errorResponse.redirects = redirects;
				}
				return errorResponse;
			}

		} finally {
			if (bos != null) {
				try {
					bos.close();
					bos = null;
				} catch (Exception e) {
				}
			}

			if (bis != null) {
				try {
					bis.close();
					bis = null;
				} catch (Exception e) {
				}
			}

			if (socket != null) {
				try {
					socket.close();
					socket = null;
				} catch (Exception e) {
				}
			}
		}

		// Waits one second before each retry.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		return execute(url, method, encoding, headers, postData,
				followRedirect, redirectsLeft, redirectTarget, redirects, --retry);
	}

	/**
	 * Inflates the whole body in memory; data that is not valid gzip throws an IOException, which
	 * execute returns as an error response.
	 */
	private static byte[] gunzip(byte[] buffers)
			throws IOException {
		ByteArrayOutputStream bos2 = new ByteArrayOutputStream(4096);
		byte[] buffer = new byte[1024];
		int len;
		GZIPInputStream bis2 = new GZIPInputStream(new ByteArrayInputStream(
				buffers));

		while ((len = bis2.read(buffer)) > 0) {
			bos2.write(buffer, 0, len);
		}

		byte[] buff = bos2.toByteArray();
		bos2.close();

		return buff;
	}

}
