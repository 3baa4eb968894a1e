/*
 * Records an operator's accepted type signatures, whether it is associative, and optional
 * direction information; Symbol's operator map keeps one per operator symbol.
 */
package caltabex.util;

import java.util.ArrayList;
import java.util.List;

import caltabex.backend.Expression;

public class SymbolInfo {
	public List<Expression> types = new ArrayList<Expression>();
	public boolean isAssociative;
	public DirectionInfo dirInfo;

	public SymbolInfo(Expression type, boolean isAssociative, DirectionInfo dirInfo) {
		this.types.add(type);
		this.isAssociative = isAssociative;
		this.dirInfo = dirInfo;
	}
	
	/**
	 * Keeps the caller's list itself, so operators built from one parsed list, such as × and +,
	 * share it.
	 */
	public SymbolInfo(List<Expression> types, boolean isAssociative, DirectionInfo dirInfo) {
		this.types = types;
		this.isAssociative = isAssociative;
		this.dirInfo = dirInfo;
	}
}
