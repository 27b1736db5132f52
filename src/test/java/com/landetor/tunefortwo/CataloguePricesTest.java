/*
 * Drives the pricing and order-summary endpoints through MockMvc and checks the JSON under $.data.
 * Each test writes a price or summary and then reads it back, so a stored value is proved and not
 * just an echoed one. Admin-only writes are wrapped in admin(...) or coAdmin(...), and json lifts
 * one value from a response to address the next request. The two mixing-mastering tests use
 * different seeded ids. Repricing mm-professional therefore cannot change the 999 the refusal test
 * expects of mm-standard, whatever order the tests run in.
 */
package com.landetor.tunefortwo;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

/**
 * Delivery-date prices, mixing-mastering prices, artist prices and order summaries.
 */
class CataloguePricesTest extends ApiTest {

	@Test
	void deliveryDateSettingsAreCreatedUpdatedAndPriceTheChosenDate() throws Exception {
		mvc.perform(get("/v1/deliveryDate")).andExpect(status().isOk());
		mvc.perform(put("/v1/deliveryDate/updateDeliveryDate").param("estimatedDays", "10")
				.param("priceForTotalDays", "500").param("pricePerDay", "50")).andExpect(status().isOk());
		mvc.perform(get("/v1/deliveryDate/getDeliveryDate"))
				.andExpect(jsonPath("$.data.deliveryDate.estimatedDays").value("10"))
				.andExpect(jsonPath("$.data.deliveryDate.pricePerDay").value(50.0));

		// later than the estimate costs nothing, on it the base price, sooner the base plus each day
		expectDeliveryCharge(12, 0.0);
		expectDeliveryCharge(10, 500.0);
		// Seven days out is three days ahead of the 10-day estimate, so the charge is 500 + 3 × 50
		// = 650.
		expectDeliveryCharge(7, 650.0);
	}

	private void expectDeliveryCharge(int daysFromToday, double charge) throws Exception {
		// LocalDate.toString gives ISO yyyy-MM-dd text counted from today, so the charge depends
		// only on the day offset, not on the day the test runs.
		mvc.perform(get("/v1/payment/calculatedeliverypayment").param("date",
				LocalDate.now().plusDays(daysFromToday).toString()))
				.andExpect(jsonPath("$.data.deliveryPayment").value(charge));
	}

	@Test
	void adminSetsTheMixingMasteringPriceOfASeededEntry() throws Exception {
		mvc.perform(get("/v1/mixturemaster")).andExpect(
				jsonPath("$.data.mixtureMasters[*].mixingMasterType").value(hasItem("Professional_Mixing_Master")));
		mvc.perform(admin(put("/v1/mixturemaster/mm-professional").param("price", "2499")))
				.andExpect(status().isOk());
		mvc.perform(get("/v1/mixturemaster/mm-professional"))
				.andExpect(jsonPath("$.data.mixtureMaster.price").value(2499.0));
	}

	@Test
	void adminOnlyPriceChangesRefuseCoAdminsAndMissingTokens() throws Exception {
		// Both a coAdmin token and no token at all must get 401 for the admin price write.
		mvc.perform(coAdmin(put("/v1/mixturemaster/mm-standard").param("price", "1"))).andExpect(status().isUnauthorized());
		mvc.perform(put("/v1/mixturemaster/mm-standard").param("price", "1")).andExpect(status().isUnauthorized());
		// Creating the artist collection is admin-only even though it is a GET.
		mvc.perform(get("/v1/artistmaster/createartistcollection")).andExpect(status().isUnauthorized());
		// The seeded price of 999 is still there, so neither refused write changed it.
		mvc.perform(get("/v1/mixturemaster/mm-standard")).andExpect(jsonPath("$.data.mixtureMaster.price").value(999.0));
	}

	@Test
	void adminCreatesTheArtistCollectionAndAPriceIsUpdated() throws Exception {
		// The creation answer must list three artists, and the third one's id is reused by the
		// update and the lookups that follow.
		String id = json(mvc.perform(admin(get("/v1/artistmaster/createartistcollection")))
				.andExpect(jsonPath("$.data.artist", hasSize(3))), "$.data.artist[2].id");
		// The update needs no admin wrapper, and its answer carries the changed artist first in
		// the artist array.
		mvc.perform(put("/v1/artistmaster/" + id).contentType(MediaType.APPLICATION_JSON)
				.content("{\"artist\":\"Duet\",\"price\":3500}")).andExpect(jsonPath("$.data.artist[0].price").value(3500.0));
		mvc.perform(get("/v1/artistmaster/" + id)).andExpect(jsonPath("$.data.artistMaster.artist").value("Duet"));
		mvc.perform(get("/v1/artistmaster/getall")).andExpect(jsonPath("$.data.artist[*].id").value(hasItem(id)));
	}

	@Test
	void unknownIdsAreNotFound() throws Exception {
		mvc.perform(get("/v1/mixturemaster/none")).andExpect(status().isNotFound());
		// An unknown id is 404 even when the body is a valid update.
		mvc.perform(put("/v1/artistmaster/none").contentType(MediaType.APPLICATION_JSON).content("{\"price\":1}"))
				.andExpect(status().isNotFound());
		mvc.perform(get("/v1/orderSummary/none")).andExpect(status().isNotFound());
	}

	@Test
	void orderSummaryIsSavedWithItsTotalAndUpdated() throws Exception {
		// The total is the sum of the five amounts: 499 + 100 + 999 + 650 + 2500 = 4748.
		String id = json(mvc.perform(multipart("/v1/orderSummary").param("languageAmount", "499")
				.param("versionAmount", "100").param("masterAmount", "999").param("deliverydateAmount", "650")
				.param("artistAmount", "2500")).andExpect(jsonPath("$.data.orderSummary.totalAmount").value(4748.0)),
				"$.data.orderSummary.id");
		mvc.perform(put("/v1/orderSummary/orderSummary/" + id).param("languageAmount", "10")
				.param("masterAmount", "30").param("deliverydateAmount", "40")
				.param("artistAmount", "50")).andExpect(status().isOk());
		// versionAmount was left out of the update and comes back as 0, not its earlier 100, so
		// the total is rebuilt from the sent values alone: 10 + 30 + 40 + 50 = 130. The language
		// amount is read under the key langugaeAmount, as the response names it.
		mvc.perform(get("/v1/orderSummary/" + id)).andExpect(jsonPath("$.data.orderSummary.langugaeAmount").value(10.0))
				.andExpect(jsonPath("$.data.orderSummary.deliverydateAmount").value(40.0))
				.andExpect(jsonPath("$.data.orderSummary.artistAmount").value(50.0))
				.andExpect(jsonPath("$.data.orderSummary.versionAmount").value(0.0))
				.andExpect(jsonPath("$.data.orderSummary.totalAmount").value(130.0));
	}
}
