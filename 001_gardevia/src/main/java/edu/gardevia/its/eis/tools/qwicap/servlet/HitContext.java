package edu.gardevia.its.eis.tools.qwicap.servlet;

import edu.gardevia.its.eis.tools.qwicap.template.xml.mutable.MutableMarkup;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
One HTTP hit: the servlet, request and response, and a latch that the servlet thread waits on until the
application thread has finished the response. The latch keeps a completion that comes before the wait.
*/
final class HitContext {

	private static final String kFormIDName = "qwicap-form-id";
	private static final ByteArray kFormIDBytes = new ByteArray(kFormIDName.getBytes(StandardCharsets.US_ASCII), 0, kFormIDName.length());

	private final QwicapServlet Servlet;
	private final HttpServletRequest Request;
	private final HttpServletResponse Response;
	private final CountDownLatch Completion = new CountDownLatch(1);

	HitContext(final QwicapServlet Servlet, final HttpServletRequest Request, final HttpServletResponse Response) {
		this.Servlet = Servlet;
		this.Request = Request;
		this.Response = Response;
	}

	QwicapServlet getServlet() { return Servlet; }

	HttpServletRequest getRequest() { return Request; }

	HttpServletResponse getResponse() { return Response; }

	void processingComplete() { Completion.countDown(); }

	void waitForProcessingToComplete() throws InterruptedException { Completion.await(); }

	/**
	Reads the request's form data: the query of a GET, or the body of a POST, url-encoded or multipart. The
	form named by the qwicap-form-id control gives the character set; without one the page gives it. A charset
	named by the Content-Type of a url-encoded body comes first.
	*/
	FormDataSet readDataSet(final MutableMarkup Page) throws IOException {
		final FormDataSet DataSet = new FormDataSet();
		final String Method = Request.getMethod().toLowerCase();
		DataSet.setMethod(Method);
		DataSet.setActionURL(Request.getRequestURL().toString());
		if (ServletFileUpload.isMultipartContent(Request)) {
			List<FileItem> Items;
			try {
				Items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(Request);
			}
			catch (FileUploadException E) {
				// An unreadable body, such as one without a boundary, gives no values too.
				Items = new ArrayList<FileItem>();
			}
			String FormID = null;
			for (final FileItem Item : Items) if (Item.isFormField() && kFormIDName.equals(Item.getFieldName())) FormID = Item.getString();
			final String CharSet = getCharacterSet(Page, FormID);
			DataSet.setCharacterSetName(CharSet);
			for (final FileItem Item : Items) {
				if (Item.isFormField()) addControl(DataSet, Item.getFieldName(), Item.getString(CharSet));
				else DataSet.addUpload(new FormFileUpload(Item.getFieldName(), Item));
			}
		}
		else {
			final List<FormControlBytes> Controls = new ArrayList<FormControlBytes>();
			HTTPContentType BodyType = null;
			try {
				if (Request.getContentType() != null) BodyType = new HTTPContentType(Request.getContentType());
				if (BodyType != null && BodyType.getCharacterSetWasSpecified()) Charset.forName(BodyType.getCharacterSet());
			}
			catch (IllegalArgumentException E) {
				// A malformed Content-Type, or a charset unknown here, gives no values, and the application carries on.
				BodyType = null;
			}
			if ("get".equals(Method) && Request.getQueryString() != null) split(Request.getQueryString().getBytes(StandardCharsets.ISO_8859_1), Controls);
			else if (BodyType != null && "application/x-www-form-urlencoded".equals(BodyType.getMIMEType())) split(Request.getInputStream().readAllBytes(), Controls);
			String FormID = null;
			for (final FormControlBytes Control : Controls) if (Control.nameMatches(kFormIDBytes)) FormID = Control.Value.decode(StandardCharsets.US_ASCII.name());
			final String CharSet = (BodyType != null && BodyType.getCharacterSetWasSpecified()) ? BodyType.getCharacterSet() : getCharacterSet(Page, FormID);
			DataSet.setCharacterSetName(CharSet);
			for (final FormControlBytes Control : Controls) addControl(DataSet, Control.Name.decode(CharSet), Control.Value.decode(CharSet));
		}
		return DataSet;
	}

	/** Splits "name=value&..." into raw name and value slices, still url-encoded. */
	private static void split(final byte[] Bytes, final List<FormControlBytes> Controls) {
		int Start = 0;
		while (Start < Bytes.length) {
			int End = Start;
			while (End < Bytes.length && Bytes[End] != '&') ++End;
			int Equals = Start;
			while (Equals < End && Bytes[Equals] != '=') ++Equals;
			if (End > Start) Controls.add(new FormControlBytes(Bytes, Start, Equals - Start, Math.min(Equals + 1, End), Math.max(End - Equals - 1, 0)));
			Start = End + 1;
		}
	}

	private static String getCharacterSet(final MutableMarkup Page, final String FormID) {
		String CharSet = Page.getCharacterSet();
		if (FormID != null) {
			try {
				CharSet = new Form(Page, FormID).getCharacterSet();
			}
			catch (FormNotFoundException E) {
				// The page's own character set is used.
			}
		}
		return (CharSet == null) ? "UTF-8" : CharSet;
	}

	/** A submit input whose name packs its real name and value is added under those. */
	private static void addControl(final FormDataSet DataSet, final String Name, final String Value) {
		if (Name.startsWith(InputSubmitButton.kPrefix)) {
			final InputSubmitButton Button = InputSubmitButton.fromControlNameString(Name, Value);
			if (Button.getName() != null) DataSet.addData(Button.getName(), (Button.getValue() == null) ? "" : Button.getValue());
		}
		else DataSet.addData(Name, Value);
	}

}
