package com.landetor.tunefortwo.service;

import com.lowagie.text.DocumentException;

import java.io.IOException;

public interface PdfService {
	byte[] generatePdf(String content) throws IOException;

	/**
	 * Unlike generatePdf, failures here surface as the OpenPDF DocumentException.
	 */
	byte[] generatePdfFromDocText(String docText) throws DocumentException;
}
