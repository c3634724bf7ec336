package store;

/** 
 * Marks a Store that has a reference to the product 
 */
public interface ProductIdentifier {
	/**
	 * Get the name of the protected product.
	 * @return The product name. Returned instance holds single string constant only.     
	 */
	public String getProductName();
	
	/**
	 * Builds a ProductIdentifier whose name is fixed at creation and never changes afterwards.
	 */
	public static class StaticProductIdentifier {
		public static ProductIdentifier getIdentifier(final String name) {
			return new ProductIdentifier(){
			public String getProductName() {
				return name;
			}
			};
		}
		
	}
	
}
