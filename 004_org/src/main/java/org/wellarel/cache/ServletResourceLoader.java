/*
 * Loads a resource's bytes by running it through the servlet container's request dispatcher as an
 * include and capturing whatever the included resource writes into memory. When no
 * request/response pair is set, the URL is absolute, the include records an error code or anything
 * throws, loading falls through to the superclass loader. The nested response wrapper gives the
 * included resource its own stream and writer over one byte buffer, records the code passed to
 * sendError, and passes headers, status and redirects to the wrapped response. The captured bytes
 * may be read only after the include returns, because reading them closes the writer.
 */
package org.wellarel.cache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class ServletResourceLoader extends ResourceLoader
{
    /**
     * A non-null dispatcher result is returned as is; every failure inside loadViaDispatcher shows
     * up as null and drops through to the superclass lookup with the URL as originally given,
     * since the dispatcher method only reassigns its own copy.
     */
    public byte[] getResourceAsBytes(String url, boolean debug) throws IOException
    {
        byte[] data;
        if (httpRequest != null && httpResponse != null) {
            data = loadViaDispatcher(url, debug);
            if (data != null)
                return data;
        }
        return super.getResourceAsBytes(url, debug);
    }

    /**
     * Reports every failure as null rather than throwing, so the caller can try another loader; an
     * include that writes nothing returns an empty, non-null array, which the caller returns
     * without falling back.
     */
    protected byte[] loadViaDispatcher(String url, boolean debug)
    {
        if (httpRequest == null || httpResponse == null)
            return null;

        // absolute URLs are not handled by the request dispatcher
        if (url.startsWith("http:") || url.startsWith("https:") ||
                url.startsWith("data:") || url.startsWith("java:"))
            return null;
        else if (url.startsWith("file:"))
            url = url.substring(5);

        if (debug)
            System.out.println("Loading via HTTP Request dispatcher: " + url);
        // Dispatcher paths are relative to the web application, so a leading context path is
        // removed: with context path "/app", "/app/style.css" becomes "/style.css", and
        // "file:/app/x" has already lost its prefix and ends as "/x". A root application has an
        // empty context path, so nothing is stripped.
        String contextPath = httpRequest.getContextPath();
        if (contextPath.length() > 0 && url.startsWith(contextPath)) {
            url = url.substring(contextPath.length());
            if (debug)
                System.out.println("Using URL without web application name: " + url);
        }

        try {
            RequestDispatcher dispatcher = httpRequest.getRequestDispatcher(url);
            // A new wrapper per call gives each include its own buffer and error code, while the
            // real response stays the delegate for everything the wrapper does not capture.
            BufferedResponseWrapper wrapper = new BufferedResponseWrapper(this, httpResponse, debug);
            dispatcher.include(httpRequest, wrapper);
            // Any positive code recorded by sendError counts as failure, so a 404 from the
            // included resource yields null even if some bytes were already written.
            int status = wrapper.getErrorCode();
            if (status > 0) {
                if (debug)
                    System.out.println("RequestDispatcher.include() returned code " + status);
                return null;
            }
            // Must come after include has returned, because getBytes closes the wrapper's writer.
            byte[] data = wrapper.getBytes();
            // The debug preview decodes at most the first 40 bytes with the platform default
            // charset.
            if (debug)
                System.out.println("RequestDispatcher.include() returned " + data.length + " bytes: " +
                    (new String(data, 0, Math.min(40, data.length))));
            return data;
        }
        catch (Exception t) {
            if (debug)
                System.out.println("RequestDispatcher.include() call failed. " + t.getMessage());
        }
        return null;
    }

    /**
     * Passing false only checks for an existing session; getSession() is called only when one
     * exists, so no session is started and requests without one get null.
     */
    public static String getSessionId(HttpServletRequest req)
    {
        if (req.getSession(false) != null) {
            return req.getSession().getId();
        }
        return null;
    }

    /**
     * Response wrapper that keeps the body in memory while other response calls go to the wrapped
     * response.
     */
    protected static class BufferedResponseWrapper extends HttpServletResponseWrapper
    {
        /**
         * The writer encodes into the same stream returned by getOutputStream, so both kinds of
         * output land in one buffer; characters reach it only when the writer is flushed.
         */
        PrintWriter writer = null;
        BufferedServletOutputStream stream = null;
        private boolean logging;
        /**
         * Code from the most recent sendError, 0 until one is sent; a later sendError overwrites
         * an earlier one.
         */
        private int status;
        private final ServletResourceLoader owner;

        public BufferedResponseWrapper(ServletResourceLoader owner, HttpServletResponse res, boolean debug) throws UnsupportedEncodingException
        {
            super(res);
            this.owner = owner;
            stream = new BufferedServletOutputStream(this);
            // Characters are encoded as ISO-8859-1, one byte each, whatever content type or
            // encoding is set on the response; characters outside that set are replaced by the
            // encoder.
            writer = new PrintWriter(new OutputStreamWriter(stream, "ISO-8859-1"));
            status = 0;
        }

        /**
         * Returns the code passed to sendError(), or 0 if no error was sent.
         */
        public int getErrorCode()
        {
            return status;
        }

        public PrintWriter getWriter() throws IOException
        {
            return writer;
        }

        /**
         * Flushing first moves pending characters into the buffer; closing the writer also closes
         * the stream, whose inherited close leaves the buffer readable, and toByteArray returns a
         * copy.
         */
        public byte[] getBytes()
        {
            writer.flush();
            writer.close();
            return stream.getBuffer().toByteArray();
        }

        /**
         * Only moves pending characters into the local buffer; nothing is sent to the real
         * response.
         */
        public void flushBuffer() throws IOException
        {
            writer.flush();
        }

        /**
         * Empty, so a buffer reset requested by the included resource keeps the bytes already
         * captured.
         */
        public void resetBuffer()
        {
        }

        public ServletOutputStream getOutputStream() throws IOException
        {
            return stream;
        }

        public ServletResponse getResponse()
        {
            return super.getResponse();
        }

        /**
         * Resets only the wrapped response; the local buffer and the recorded error code are kept.
         */
        public void reset()
        {
            super.reset();
        }

        public void setResponse(ServletResponse response)
        {
            super.setResponse(response);
        }

        public void sendError(int sc) throws IOException
        {
            // The error reaches the wrapped response before the code is stored, so if forwarding
            // throws, status keeps its previous value.
            super.sendError(sc);
            status = sc;
        }

        public void sendError(int sc, String msg) throws IOException
        {
            super.sendError(sc, msg);
            status = sc;
        }

        public void sendRedirect(String location) throws IOException
        {
            super.sendRedirect(location);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.sendRedirect(" + location + ")");
        }

        public void setDateHeader(String name, long date)
        {
            super.setDateHeader(name, date);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.setDateHeader(" + name + ", " + date + ")");
        }

        public void addDateHeader(String name, long date)
        {
            super.addDateHeader(name, date);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.addDateHeader(" + name + ", " + date + ")");
        }

        public void setHeader(String name, String value)
        {
            super.setHeader(name, value);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.setHeader(" + name + ", " + value + ")");
        }

        public void addHeader(String name, String value)
        {
            super.addHeader(name, value);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.addHeader(" + name + ", " + value + ")");
        }

        public void setIntHeader(String name, int value)
        {
            super.setIntHeader(name, value);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.setIntHeader(" + name + ", " + value + ")");
        }

        public void addIntHeader(String name, int value)
        {
            super.addIntHeader(name, value);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.addIntHeader(" + name + ", " + value + ")");
        }

        public void setStatus(int sc)
        {
            super.setStatus(sc);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.setStatus(" + sc + ")");
        }

        public void setStatus(int sc, String msg)
        {
            super.setStatus(sc, msg);
            if (logging)
                System.out.println("BufferedHttpResponseWrapper.setStatus(" + sc + ", " + msg + ")");
        }

        /**
         * Appends every byte to a growing in-memory buffer; only single-byte write is overridden,
         * so array writes go through it one byte at a time via the inherited OutputStream methods.
         */
        private static class BufferedServletOutputStream extends ServletOutputStream
        {
            private ByteArrayOutputStream buffer = null;
            private final BufferedResponseWrapper owner;

            public BufferedServletOutputStream(BufferedResponseWrapper owner)
            {
                this.owner = owner;
                buffer = new ByteArrayOutputStream();
            }

            public void write(int b) throws IOException
            {
                buffer.write(b);
            }

            public ByteArrayOutputStream getBuffer()
            {
                return buffer;
            }

        } // end private inner class

    } // end static class
}
