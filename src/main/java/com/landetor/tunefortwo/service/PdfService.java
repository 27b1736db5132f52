package com.landetor.tunefortwo.service;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public interface PdfService {
	byte[] generatePdf(String content) throws IOException;

	/**
	 * Unlike generatePdf, failures here surface as the iText DocumentException.
	 */
	byte[] generatePdfFromDocText(String docText) throws DocumentException;
}
