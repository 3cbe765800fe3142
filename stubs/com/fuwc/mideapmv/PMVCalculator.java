// Stand-in for the thermal-comfort library's PMVCalculator (not served by any registry): the
// Predicted Mean Vote of ISO 7730 (Fanger), computed from the six comfort inputs.
package com.fuwc.mideapmv;

public class PMVCalculator {

	/**
	 * @param ta  air temperature, °C
	 * @param tr  mean radiant temperature, °C
	 * @param vel relative air speed in cm/s (the caller passes half the fan value, 20..51, i.e.
	 *            0.2..0.51 m/s, inside ISO 7730's 0..1 m/s)
	 * @param rh  relative humidity, %
	 * @param clo clothing insulation, clo
	 * @param met metabolic rate, met
	 * @param wme external work, met (normally 0)
	 * @return the PMV, about -3 (cold) to +3 (hot)
	 */
	public double getPMVValue(double ta, double tr, double vel, double rh, double clo,
			double met, double wme) {
		double va = vel / 100;
		// water vapour partial pressure, Pa
		double pa = rh * 10 * Math.exp(16.6536 - 4030.183 / (ta + 235));
		double icl = 0.155 * clo;
		double m = met * 58.15;
		double mw = m - wme * 58.15;
		double fcl = icl <= 0.078 ? 1 + 1.29 * icl : 1.05 + 0.645 * icl;
		double hcf = 12.1 * Math.sqrt(va);
		double taa = ta + 273;
		double tra = tr + 273;

		// clothing surface temperature, by iteration
		double tcla = taa + (35.5 - ta) / (3.5 * icl + 0.1);
		double p1 = icl * fcl;
		double p2 = p1 * 3.96;
		double p3 = p1 * 100;
		double p4 = p1 * taa;
		double p5 = 308.7 - 0.028 * mw + p2 * Math.pow(tra / 100, 4);
		double xn = tcla / 100;
		double xf = tcla / 50;
		double hc = hcf;
		for (int n = 0; n < 150 && Math.abs(xn - xf) > 0.00015; n++) {
			xf = (xf + xn) / 2;
			double hcn = 2.38 * Math.pow(Math.abs(100 * xf - taa), 0.25);
			hc = Math.max(hcf, hcn);
			xn = (p5 + p4 * hc - p2 * Math.pow(xf, 4)) / (100 + p3 * hc);
		}
		double tcl = 100 * xn - 273;

		// heat losses
		double hl1 = 3.05 * 0.001 * (5733 - 6.99 * mw - pa); // skin diffusion
		double hl2 = mw > 58.15 ? 0.42 * (mw - 58.15) : 0; // sweating
		double hl3 = 1.7 * 0.00001 * m * (5867 - pa); // latent respiration
		double hl4 = 0.0014 * m * (34 - ta); // dry respiration
		double hl5 = 3.96 * fcl * (Math.pow(xn, 4) - Math.pow(tra / 100, 4)); // radiation
		double hl6 = fcl * hc * (tcl - ta); // convection

		double ts = 0.303 * Math.exp(-0.036 * m) + 0.028;
		return ts * (mw - hl1 - hl2 - hl3 - hl4 - hl5 - hl6);
	}
}
